package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's page transform listener (the SDK is not served).
 */
public interface PageTransformListener {
    void onPageAdded(PageTransformEvent event);

    void onPageRemoved(PageTransformEvent event);

    void onPageTransformed(PageTransformEvent event);

    void onPageContentsInvalidated(PageTransformEvent event);
}
