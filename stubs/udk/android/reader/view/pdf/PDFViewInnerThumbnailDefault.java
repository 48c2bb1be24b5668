package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewInnerThumbnailDefault of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewInnerThumbnailDefault extends PDFViewInnerThumbnail {
    public PDFViewInnerThumbnailDefault(PDFView pDFView) {
        super(pDFView.getContext());
    }
}
