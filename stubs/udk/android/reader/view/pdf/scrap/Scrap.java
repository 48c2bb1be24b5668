package udk.android.reader.view.pdf.scrap;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Stand-in for Scrap of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class Scrap {
    public RectF area(float refZoom) {
        return null;
    }
    public Path getPath(float refZoom) {
        return null;
    }
    public static boolean hitTest(Object zoom, Object x, Object y) {
        return false;
    }
}
