package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for SquareAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SquareAnnotation extends Annotation {
    public SquareAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public void newDrawStart(float left, float top, float deltaAngle) {
    }
    public void newDrawUpdate(float right, float bottom, float deltaAngle) {
    }
    public void newDrawEnd(float right, float bottom, float deltaAngle) {
    }
}
