package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewDebugService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewDebugService {
    public PDFViewDebugService(PDFView pDFView, RenderedPDF renderedPdf) {
    }
    public void acceptDebugCommand(String string) {
    }
}
