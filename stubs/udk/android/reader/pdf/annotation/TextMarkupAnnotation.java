package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's markup over text (the SDK is not served): highlight, underline
 * or strike-out over the quadrilaterals of the marked text.
 */
public class TextMarkupAnnotation extends MarkupAnnotation {
    public TextMarkupAnnotation(PDF pdf, int page, PDAnnotationTextMarkup annotation) {
        super(pdf, page, annotation);
    }

    /** The marked rectangles in page pixels at the zoom. */
    public List<RectF> quads(float zoom) {
        List<RectF> rects = new ArrayList<RectF>();
        float[] q = ((PDAnnotationTextMarkup) annotation).getQuadPoints();
        if (q == null || q.length < 8) {
            rects.add(area(zoom));
            return rects;
        }
        float height = pdf.getPageSizeInPoints(page).height();
        for (int i = 0; i + 7 < q.length; i += 8) {
            float left = Math.min(Math.min(q[i], q[i + 2]), Math.min(q[i + 4], q[i + 6]));
            float right = Math.max(Math.max(q[i], q[i + 2]), Math.max(q[i + 4], q[i + 6]));
            float bottom = Math.min(Math.min(q[i + 1], q[i + 3]), Math.min(q[i + 5], q[i + 7]));
            float top = Math.max(Math.max(q[i + 1], q[i + 3]), Math.max(q[i + 5], q[i + 7]));
            rects.add(new RectF(left * zoom, (height - top) * zoom, right * zoom, (height - bottom) * zoom));
        }
        return rects;
    }

    @Override
    public boolean hitTest(float zoom, float x, float y) {
        for (RectF r : quads(zoom)) if (r.contains(x, y)) return true;
        return false;
    }
}
