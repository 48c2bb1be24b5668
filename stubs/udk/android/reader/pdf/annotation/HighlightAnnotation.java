package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's highlight annotation (the SDK is not served).
 */
public class HighlightAnnotation extends TextMarkupAnnotation {
    public HighlightAnnotation(PDF pdf, int page, PDAnnotationTextMarkup annotation) {
        super(pdf, page, annotation);
    }
}
