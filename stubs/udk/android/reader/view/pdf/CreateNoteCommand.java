package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateNoteCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateNoteCommand implements Runnable {
    public CreateNoteCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
