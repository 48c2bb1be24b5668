package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for AnnotationAddResult of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationAddResult {
    public Annotation annotation;
}
