package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's view listener (the SDK is not served).
 */
public interface PDFViewListener {
    void onOpenCompleted(PDFViewEvent event);

    void onPageChanged(PDFViewEvent event);

    void onZoomChanged(PDFViewEvent event);

    void onSingleTapUp(PDFViewEvent event);

    void onDoubleTapUp(PDFViewEvent event);

    void onLongPress(PDFViewEvent event);

    void onLinkTapped(PDFViewEvent event);

    void onColumnFitActivated(PDFViewEvent event);

    void onColumnFitDeactivated(PDFViewEvent event);

    void onSavedAs(PDFViewEvent event);
}
