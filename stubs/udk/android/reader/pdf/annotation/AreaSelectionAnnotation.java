package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import android.graphics.RectF;

/**
 * Stand-in for AreaSelectionAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AreaSelectionAnnotation extends Annotation {
    public AreaSelectionAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public RectF area(float zoomLevel) {
        return null;
    }
    public double[] getPgPts() {
        return null;
    }
}
