package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateFileAttachmentCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateFileAttachmentCommand implements Runnable {
    public CreateFileAttachmentCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
