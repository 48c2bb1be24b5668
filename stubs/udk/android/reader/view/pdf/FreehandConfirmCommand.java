package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.InkAnnotation;

/**
 * Stand-in for FreehandConfirmCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreehandConfirmCommand implements Runnable {
    public FreehandConfirmCommand(PDFView view, InkAnnotation annotation) {
    }
    public void run() {
    }
}
