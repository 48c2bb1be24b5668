package udk.android.reader.view.pdf;

import android.graphics.PointF;

/**
 * Stand-in for InteractionState of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class InteractionState {
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public int pointerCountMaxInEvent;
    public boolean pointerDown;
    public long downStart;
    public boolean singleTapUpDetected;
    public float fx1;
    public float fy1;
    public float px1;
    public float py1;
    public float fx2;
    public float fy2;
    public float px2;
    public float py2;
    public long moveStart;
    public boolean startCursorDragActivated;
    public boolean endCursorDragActivated;
    public PointF cursorPositionAdj;
}
