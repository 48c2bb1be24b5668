package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for the PDF viewer SDK's drawing surface size (the SDK is not served).
 */
public class RenderedSurface {
    public float width;
    public float height;

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public RectF getBounds() {
        return new RectF(0, 0, width, height);
    }
}
