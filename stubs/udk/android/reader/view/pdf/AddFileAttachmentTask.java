package udk.android.reader.view.pdf;

/**
 * Stand-in for AddFileAttachmentTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddFileAttachmentTask implements Runnable {
    public AddFileAttachmentTask(PDFView pDFView, int pdfX, int pdfY) {
    }
    public void run() {
    }
}
