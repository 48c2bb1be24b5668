package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.AnnotationService;

/**
 * Stand-in for AddImageStartTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddImageStartTask implements Runnable {
    public AddImageStartTask(PDFView pDFView, AnnotationService annotationService, String data, Runnable addImageAfterForClip) {
    }
    public void run() {
    }
}
