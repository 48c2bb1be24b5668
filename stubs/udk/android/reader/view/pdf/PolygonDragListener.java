package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.util.StateObject;
import udk.android.util.Workable;

/**
 * Stand-in for PolygonDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PolygonDragListener implements InteractionDragListener {
    public PolygonDragListener(PDFView thisView, StateObject polygonAnnotationRef, AnnotationService annotationService, int n, Workable<Annotation> workable) {
    }
}
