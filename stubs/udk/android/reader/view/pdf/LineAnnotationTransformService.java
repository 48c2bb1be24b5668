package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.LineAnnotation;

/**
 * Stand-in for LineAnnotationTransformService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class LineAnnotationTransformService {
    public LineAnnotationTransformService(PDFView pdfView, InteractionService interactionService, LineAnnotation lineAnnotation, Annotation.TransformingType type) {
    }
    public void activate() {
    }
}
