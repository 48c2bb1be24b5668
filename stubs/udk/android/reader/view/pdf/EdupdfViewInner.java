package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's page surface of interactive e-books (the SDK is not served);
 * only such surfaces play sticker animations. No factory here makes one.
 */
public interface EdupdfViewInner extends PDFViewInner {
    AnimationObjects getAnimationObjects();
}
