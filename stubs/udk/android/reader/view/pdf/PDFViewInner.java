package udk.android.reader.view.pdf;

import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the PDF viewer SDK's page surface (the SDK is not served): the view that draws the
 * current page.
 */
public interface PDFViewInner {
    View asView();

    /** Draws a frame of the current page and state, off the caller's thread. */
    void requestRender();

    void renderFrameForCurrentPage(Canvas canvas, boolean lowQuality);

    void clearPrevRenderPage();

    boolean isValidSurface();

    boolean isLastRenderMaybe();
}
