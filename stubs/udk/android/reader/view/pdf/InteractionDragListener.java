package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for InteractionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public interface InteractionDragListener {
    default boolean onDragStart(MotionEvent event) {
        return false;
    }

    default boolean onDragMove(MotionEvent event) {
        return false;
    }

    default boolean onDragEnd(MotionEvent event) {
        return false;
    }
}
