package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import android.graphics.Rect;

/**
 * Stand-in for ImageAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ImageAnnotation extends Annotation {
    public ImageAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public void setSrcBounds(Rect srcBounds) {
    }
    public void newDrawStart(Object x, Object y, float pageZoom) {
    }
    public void newDrawUpdate(Object x, Object y, float pageZoom) {
    }
    public void newDrawEnd(Object x, Object y, float pageZoom) {
    }
    public void setPositionXAdj(float fadj) {
    }
}
