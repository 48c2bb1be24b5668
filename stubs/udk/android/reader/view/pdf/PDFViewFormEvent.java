package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for PDFViewFormEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewFormEvent {
    public PDFViewFormEvent() {
    }
    public String formFieldType;
    public String formFieldTitle;
    public int annotationIndexInFormField;
    public MotionEvent motionEvent;
}
