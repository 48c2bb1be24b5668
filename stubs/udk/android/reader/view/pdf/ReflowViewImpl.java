package udk.android.reader.view.pdf;

/**
 * Stand-in for ReflowViewImpl of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ReflowViewImpl extends ReflowView {
    public ReflowViewImpl(PDFView pDFView) {
        super(pDFView.getContext());
    }
}
