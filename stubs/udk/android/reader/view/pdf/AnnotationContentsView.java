package udk.android.reader.view.pdf;

import android.content.Context;
import android.widget.FrameLayout;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for AnnotationContentsView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationContentsView extends FrameLayout {
    public AnnotationContentsView(Context context, PDF pdf, Annotation annotation, boolean flag, boolean flag2) {
        super(context);
    }
    public void reply() {
    }
    public void setOnClose(Runnable runnable) {
    }
}
