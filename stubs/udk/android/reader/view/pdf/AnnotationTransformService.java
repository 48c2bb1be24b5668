package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for AnnotationTransformService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationTransformService {
    public AnnotationTransformService(PDFView pdfView, InteractionService interactionService, Annotation selectedAnnotation, Annotation.TransformingType type) {
    }
    public void activate() {
    }
}
