package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewListenerEx of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewListenerEx {
    public void onPageChangeTried(PDFViewEvent event) {
    }
}
