package udk.android.reader.res;

import android.content.Context;

/**
 * Stand-in for DrawingResourceService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DrawingResourceService {
    public static DrawingResourceService getInstance() {
        return null;
    }
    public int getSizePxDefaultPadding(Context context) {
        return 0;
    }
}
