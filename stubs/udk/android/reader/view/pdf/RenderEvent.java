package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for RenderEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class RenderEvent {
    public int page;
    public float zoom;
    public boolean pageChanged;
    public boolean zoomChanged;
    public int rendermode;
    public RectF tempBounds;
    public float zooming;
}
