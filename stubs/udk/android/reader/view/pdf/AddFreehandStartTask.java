package udk.android.reader.view.pdf;

/**
 * Stand-in for AddFreehandStartTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddFreehandStartTask implements Runnable {
    public AddFreehandStartTask(PDFView pDFView, boolean strokeCount) {
    }
    public void run() {
    }
}
