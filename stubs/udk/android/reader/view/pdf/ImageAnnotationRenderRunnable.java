package udk.android.reader.view.pdf;

import android.content.Context;
import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for ImageAnnotationRenderRunnable of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ImageAnnotationRenderRunnable implements Runnable {
    public ImageAnnotationRenderRunnable(PDFView pDFView, Context context, Annotation a) {
    }
    public void run() {
    }
}
