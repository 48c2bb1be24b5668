package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import udk.android.reader.pdf.form.SignField;

/**
 * Stand-in for SignWidgetAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SignWidgetAnnotation extends Annotation {
    public SignWidgetAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public SignField getField() {
        return null;
    }
}
