package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import udk.android.reader.pdf.form.FormField;

/**
 * Stand-in for TextWidgetAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class TextWidgetAnnotation extends Annotation {
    public TextWidgetAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public FormField getField() {
        return null;
    }
}
