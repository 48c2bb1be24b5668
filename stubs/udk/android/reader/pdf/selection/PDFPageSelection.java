package udk.android.reader.pdf.selection;

import android.graphics.RectF;

/**
 * Stand-in for the PDF viewer SDK's selection on a page (the SDK is not served): {left, top, right,
 * bottom} in page points, origin at the top left.
 */
public abstract class PDFPageSelection {
    public abstract double[] getPgPts();

    public abstract int getPage();

    /** The selection in page pixels at the zoom. */
    public RectF area(float zoom) {
        double[] p = getPgPts();
        return new RectF((float) p[0] * zoom, (float) p[1] * zoom, (float) p[2] * zoom, (float) p[3] * zoom);
    }
}
