package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewRenderListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewRenderListener {
}
