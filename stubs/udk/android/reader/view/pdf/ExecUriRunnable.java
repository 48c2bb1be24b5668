package udk.android.reader.view.pdf;

import android.content.Context;

/**
 * Stand-in for ExecUriRunnable of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ExecUriRunnable implements Runnable {
    public ExecUriRunnable(PDFView pDFView, String theUri, Context context, Runnable viewBrowser) {
    }
    public void run() {
    }
}
