package udk.android.reader.view.pdf;

import android.graphics.Bitmap;

/**
 * Stand-in for Graphics of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class Graphics {
    public Graphics(Bitmap thumbnail) {
    }
    public void clear(int n) {
    }
    public void drawBitmap(Bitmap resourceBitmap, int x, int y) {
    }
    public void freeRenderer() {
    }
}
