package udk.android.reader.view.pdf;

import android.view.MotionEvent;
import udk.android.reader.pdf.Link;

/**
 * Stand-in for PDFViewEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewEvent {
    public PDFViewEvent() {
    }
    public int page;
    public float zoom;
    public Link link;
    public MotionEvent motionEvent;
    public TextSelection object;
}
