package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's empty view listener (the SDK is not served), for callers that
 * want a few of its methods.
 */
public class PDFViewAdapter implements PDFViewListener {
    @Override
    public void onOpenCompleted(PDFViewEvent event) {
    }

    @Override
    public void onPageChanged(PDFViewEvent event) {
    }

    @Override
    public void onZoomChanged(PDFViewEvent event) {
    }

    @Override
    public void onSingleTapUp(PDFViewEvent event) {
    }

    @Override
    public void onDoubleTapUp(PDFViewEvent event) {
    }

    @Override
    public void onLongPress(PDFViewEvent event) {
    }

    @Override
    public void onLinkTapped(PDFViewEvent event) {
    }

    @Override
    public void onColumnFitActivated(PDFViewEvent event) {
    }

    @Override
    public void onColumnFitDeactivated(PDFViewEvent event) {
    }

    @Override
    public void onSavedAs(PDFViewEvent event) {
    }
}
