package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateTypeWriterCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateTypeWriterCommand implements Runnable {
    public CreateTypeWriterCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
