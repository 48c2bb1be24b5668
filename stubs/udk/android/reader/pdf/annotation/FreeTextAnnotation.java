package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for FreeTextAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreeTextAnnotation extends Annotation {
    public FreeTextAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public int findTextIndex(float zoom, Object x, Object y) {
        return 0;
    }
    public String getContents() {
        return null;
    }
    public boolean isForceDirectImmediateDrawOnSelected() {
        return false;
    }
    public boolean isBitmapLookupTimePredraw() {
        return false;
    }
    public boolean tempForceProhibitBitmapLookupTimePredraw() {
        return false;
    }
}
