package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.SquareAreaSelectionAnnotation;

/**
 * Stand-in for SquareAreaSelectionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SquareAreaSelectionDragListener implements InteractionDragListener {
    public SquareAreaSelectionDragListener(PDFView pDFView, AnnotationService annotationService, SquareAreaSelectionAnnotation selection, Runnable doneCallback) {
    }
}
