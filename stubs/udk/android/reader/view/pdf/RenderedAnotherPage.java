package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for RenderedAnotherPage of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class RenderedAnotherPage {
    public RenderedAnotherPage(int page, Object bounds, Object object) {
    }
    public RectF getPageBounds() {
        return null;
    }
    public int getPageNo() {
        return 0;
    }
}
