package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Stand-in for AddCompactImageTask of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AddCompactImageTask implements Runnable {
    public AddCompactImageTask(PDFView pDFView, Context context, Bitmap image, RectF willAddBounds) {
    }
    public void run() {
    }
}
