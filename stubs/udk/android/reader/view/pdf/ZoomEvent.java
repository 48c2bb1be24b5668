package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for ZoomEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ZoomEvent {
    public RectF endBounds;
    public float endZoom;
    public boolean dontChangeScrollLockState;
}
