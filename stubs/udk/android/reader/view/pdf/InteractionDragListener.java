package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for InteractionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public interface InteractionDragListener {
    boolean onDragStart(MotionEvent event);
    boolean onDragMove(MotionEvent event);
    boolean onDragEnd(MotionEvent event);
}
