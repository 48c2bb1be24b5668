package udk.android.reader.pdf.annotation;

import android.view.MotionEvent;

/**
 * Stand-in for AnnotationListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public interface AnnotationListener {
    void onAnnotationAdded(AnnotationEvent event);
    void onAnnotationUpdated(AnnotationEvent event);
    void onAnnotationRemoved(AnnotationEvent event);
    void onAnnotationLookuped(AnnotationEvent event);
    void onAnnotationTapped(AnnotationEvent event, MotionEvent motionEvent);
    void onAnnotationFlattened(AnnotationEvent event);
    void onAnnotationImported(AnnotationEvent event);
    void onAnnotationsAllInvalidated();
    void onAnnotationAppearenceChanged(AnnotationEvent event);
    void onPredrawnAnnotationBitmapInvalidated(AnnotationEvent event);
    void onSelectedAnnotationChanged(AnnotationEvent event);
    boolean onSelectedAnnotationChanging(AnnotationEvent event);
}
