package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.InkAnnotation;

/**
 * Stand-in for FreehandRedoCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreehandRedoCommand implements Runnable {
    public FreehandRedoCommand(PDFView view, AnnotationService as, InkAnnotation annotation) {
    }
    public void run() {
    }
}
