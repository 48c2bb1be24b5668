package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for ScreenSnapShot of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ScreenSnapShot extends Thread {
    public ScreenSnapShot(PDFView pDFView, ProgressDialog progress, Context context) {
    }
}
