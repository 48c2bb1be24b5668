package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import android.graphics.RectF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionCaller;

/**
 * Stand-in for MediaAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaAnnotation extends Annotation implements ActionCaller {
    public MediaAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public int getPage() {
        return 0;
    }
    public RectF area(int n) {
        return null;
    }
    public Action getAction(Object object) {
        return null;
    }
}
