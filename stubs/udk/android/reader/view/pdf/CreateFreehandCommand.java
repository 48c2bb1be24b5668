package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateFreehandCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateFreehandCommand implements Runnable {
    public CreateFreehandCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
