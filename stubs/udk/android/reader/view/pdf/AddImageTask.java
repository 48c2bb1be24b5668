package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Stand-in for AddImageTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddImageTask implements Runnable {
    public AddImageTask(PDFView pDFView, Context context, Bitmap bitmap, Rect srcBounds, RectF willAddBounds) {
    }
    public void run() {
    }
}
