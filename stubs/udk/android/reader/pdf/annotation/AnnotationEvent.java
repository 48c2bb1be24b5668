package udk.android.reader.pdf.annotation;

import java.util.List;

/**
 * Stand-in for AnnotationEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationEvent {
    public AnnotationEvent() {
    }
    public List<Annotation> currents;
    public Annotation current;
    public Annotation prev;
}
