package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's maker of page surfaces (the SDK is not served).
 */
public interface PDFViewInnerFactory {
    PDFViewInner newPDFViewInner(PDFView pdfView);
}
