package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.util.Workable;

/**
 * Stand-in for AddTextBoxStartTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddTextBoxStartTask implements Runnable {
    public AddTextBoxStartTask(PDFView pDFView, Workable<Annotation> workable) {
    }
    public void run() {
    }
}
