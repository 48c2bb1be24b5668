package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for LinkAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class LinkAnnotation extends Annotation {
    public LinkAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public boolean isTapped() {
        return false;
    }
    public void setTapped(boolean flag) {
    }
}
