package udk.android.reader.view.pdf;

import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PDF viewer SDK's page movements (the SDK is not served): each move is made at
 * once, without animation frames, so none is ever running.
 */
public class AnimationService {
    private final RenderedPDF rendered;
    private final RenderedSurface surface;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();

    public AnimationService(RenderedPDF rendered, RenderedSurface surface) {
        this.rendered = rendered;
        this.surface = surface;
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimationListener listener) {
        listeners.remove(listener);
    }

    public boolean isActivated() {
        return false;
    }

    public void cancelAllAnimation() {
    }

    /** Puts the page back where it covers the surface, or centred where it is smaller. */
    public void startAlignMove() {
        startAlignMoveImadiately();
    }

    public void startAlignMoveImadiately() {
        rendered.adjustMoveForBounds(false, false);
        rendered.requestRendering();
    }

    /** A fling: the page is kept where it is, inside the surface. */
    public void startMove(float velocityX, float velocityY) {
        startAlignMoveImadiately();
    }

    public void startMoveTo(float x, float y) {
        rendered.setX(x);
        rendered.setY(y);
        rendered.requestRendering();
    }

    /** Moves the page so that the rectangle (page pixels) lies inside the border (surface pixels). */
    public void startMoveFocusImadiately(RectF rectInPage, RectF border) {
        RectF onSurface = rendered.pdf2rs(rectInPage);
        float dx = onSurface.left < border.left ? border.left - onSurface.left : onSurface.right > border.right ? border.right - onSurface.right : 0;
        float dy = onSurface.top < border.top ? border.top - onSurface.top : onSurface.bottom > border.bottom ? border.bottom - onSurface.bottom : 0;
        startMoveTo(rendered.getX() + dx, rendered.getY() + dy);
    }
}
