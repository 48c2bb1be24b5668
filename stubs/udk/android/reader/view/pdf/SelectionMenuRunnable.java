package udk.android.reader.view.pdf;

import java.util.List;
import udk.android.reader.pdf.selection.PDFPageSelection;

/**
 * Stand-in for SelectionMenuRunnable of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SelectionMenuRunnable implements Runnable {
    public SelectionMenuRunnable(PDFView view, String key, PDFPageSelection selection, List list) {
    }
    public void run() {
    }
}
