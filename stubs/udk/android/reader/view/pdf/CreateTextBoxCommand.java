package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateTextBoxCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateTextBoxCommand implements Runnable {
    public CreateTextBoxCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
