package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for the PDF viewer SDK's place of an overlay (the SDK is not served): a page, a rectangle
 * on it (page pixels at zoom 1), what to run when the overlay closes, and a key to find it by.
 */
public class OverlayedViewInfo {
    int page;
    final RectF rectInPage;
    final Runnable onClose;
    final String key;

    public OverlayedViewInfo(int page, RectF rectInPage, Runnable onClose, String key) {
        this.page = page;
        this.rectInPage = rectInPage;
        this.onClose = onClose;
        this.key = key;
    }
}
