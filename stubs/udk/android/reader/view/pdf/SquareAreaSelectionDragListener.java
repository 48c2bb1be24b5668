package udk.android.reader.view.pdf;

import android.view.MotionEvent;

import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.SquareAreaSelectionAnnotation;

/**
 * Stand-in for SquareAreaSelectionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SquareAreaSelectionDragListener implements InteractionDragListener {
    public SquareAreaSelectionDragListener(PDFView pDFView, AnnotationService annotationService, SquareAreaSelectionAnnotation selection, Runnable doneCallback) {
    }

    @Override
    public boolean onDragStart(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDragMove(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDragEnd(MotionEvent event) {
        return false;
    }
}
