package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.InkAnnotation;

/**
 * Stand-in for FreehandUndoCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreehandUndoCommand implements Runnable {
    public FreehandUndoCommand(PDFView view, InkAnnotation annotation, AnnotationService as) {
    }
    public void run() {
    }
}
