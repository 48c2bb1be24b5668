package udk.android.reader.view.pdf;

import udk.android.reader.pdf.TextAnnotationUserData;

/**
 * Stand-in for AddNoteTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddNoteTask implements Runnable {
    public AddNoteTask(PDFView pDFView, int x, String title, String text, int y, TextAnnotationUserData userdata, Runnable runnableAfter) {
    }
    public void run() {
    }
}
