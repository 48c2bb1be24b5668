package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.InkAnnotation;

/**
 * Stand-in for FreehandCancelCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreehandCancelCommand implements Runnable {
    public FreehandCancelCommand(PDFView view, InkAnnotation annotation) {
    }
    public void run() {
    }
}
