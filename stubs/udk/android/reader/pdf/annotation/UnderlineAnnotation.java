package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's underline annotation (the SDK is not served).
 */
public class UnderlineAnnotation extends TextMarkupAnnotation {
    public UnderlineAnnotation(PDF pdf, int page, PDAnnotationTextMarkup annotation) {
        super(pdf, page, annotation);
    }
}
