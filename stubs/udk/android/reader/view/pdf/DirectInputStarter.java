package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for DirectInputStarter of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DirectInputStarter implements Runnable {
    public DirectInputStarter(PDFView pDFView, Annotation current) {
    }
    public void run() {
    }
}
