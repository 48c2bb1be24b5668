package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewReopenListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewReopenListener {
}
