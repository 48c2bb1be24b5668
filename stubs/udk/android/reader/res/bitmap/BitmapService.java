package udk.android.reader.res.bitmap;

import android.graphics.Bitmap;

/**
 * Stand-in for BitmapService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class BitmapService {
    public static BitmapService getInstance() {
        return null;
    }
    public Bitmap getIcon(String string) {
        return null;
    }
}
