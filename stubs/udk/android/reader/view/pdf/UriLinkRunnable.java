package udk.android.reader.view.pdf;

import android.content.Context;

/**
 * Stand-in for UriLinkRunnable of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class UriLinkRunnable implements Runnable {
    public UriLinkRunnable(PDFView pDFView, String theUri, Context context) {
    }
    public void run() {
    }
}
