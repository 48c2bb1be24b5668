package udk.android.reader.view.pdf;

import android.content.Context;

/**
 * Stand-in for PageSlideService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageSlideService {
    public boolean isActivated() {
        return false;
    }
    public void uiDeactivate(Context context) {
    }
}
