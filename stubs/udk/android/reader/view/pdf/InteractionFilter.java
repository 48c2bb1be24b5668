package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for InteractionFilter of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class InteractionFilter {
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
