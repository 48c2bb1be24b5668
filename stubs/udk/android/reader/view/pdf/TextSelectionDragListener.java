package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for TextSelectionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class TextSelectionDragListener implements InteractionDragListener {
    public TextSelectionDragListener(PDFView pDFView, InteractionState state, TextSelectionService selectionService, Runnable runnable, boolean immediately) {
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
