package udk.android.reader.pdf.form;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for FormFieldWidget of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FormFieldWidget extends Annotation {
    public FormFieldWidget(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public FormField getField() {
        return null;
    }
    public int getIndexInField() {
        return 0;
    }
}
