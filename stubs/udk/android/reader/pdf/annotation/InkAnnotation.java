/*
 * Besides the constructor, every method ignores any input and returns false, null, 0 or nothing.
 */
package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for InkAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class InkAnnotation extends Annotation {
    public InkAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public boolean updatePath(Object zoom, PointF point) {
        return false;
    }
    public boolean canRedo() {
        return false;
    }
    public boolean canUndo() {
        return false;
    }
    public RectF area(float zoom) {
        return null;
    }
    public void setPositionXAdj(float xAdj) {
    }
    public String exportToXFDF() {
        return null;
    }
    public int getPage() {
        return 0;
    }
    public String getNm() {
        return null;
    }
    public void redo() {
    }
    public void undo() {
    }
}
