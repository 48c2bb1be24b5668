package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's markup annotation (the SDK is not served): one a reader writes
 * (subject, contents, author and dates).
 */
public class MarkupAnnotation extends Annotation {
    public MarkupAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
}
