package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.util.StateObject;
import udk.android.util.Workable;

/**
 * Stand-in for DrawOnScreenDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DrawOnScreenDragListener implements InteractionDragListener {
    public DrawOnScreenDragListener(PDFView pDFView, String name, StateObject endScript, AnnotationService as, boolean indoor, Workable<Annotation> result) {
    }
}
