/*
 * Turns touch input on an ImageView into an image matrix built in two stages: baseMatrix fits the
 * drawable to the view, and suppMatrix holds the user's zoom and pan. Pinch, double tap and
 * one-finger drag only change suppMatrix. Every change goes through display(), which keeps the
 * image in place and pushes base × supp to the view. update() must run again whenever the drawable
 * or view size changes, because it rebuilds the fit and resets the zoom.
 */
package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Touch handling of a PhotoView: the image is fitted to the view (base matrix), and pinch, double
 * tap and drag change a second matrix between the minimum and maximum scale. While the image is not
 * zoomed the parent (a ViewPager) keeps its swipes.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * The upper limit for pinch and double tap, unless setMinimumScale raises it.
     */
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Only ever scaled uniformly and translated, so its X scale value is the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * A reused buffer for Matrix.getValues, to avoid allocating on each touch event.
     */
    private final float[] values = new float[9];

    private float minScale = 1.0f;
    private float maxScale = DEFAULT_MAX_SCALE;
    /**
     * The last pointer position; each move pans by the distance from here.
     */
    private float lastX;
    private float lastY;

    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report taps and
                // double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: at scale 1 it goes to 2 (or to maxScale if that is lower), and
                // at 2 or more it returns to minScale.
                float target = getScale() < DOUBLE_TAP_SCALE ? Math.min(DOUBLE_TAP_SCALE, maxScale) : minScale;
                // Converts the target into a factor from the current scale, because scaleBy
                // multiplies.
                scaleBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector gives a factor relative to the previous scale event, so the factors
                // compound over a pinch.
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        // maxScale is raised to match so the clamp range never inverts; for example, a minimum of
        // 4 makes the maximum 4.
        minScale = minimumScale;
        if (maxScale < minScale) {
            maxScale = minScale;
        }
        // Resets the zoom to the new minimum and refits.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public float getScale() {
        // Valid as a zoom level only because suppMatrix is never rotated or skewed.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            if (parent != null) {
                // Decided once per gesture at ACTION_DOWN: a zoomed image keeps the events for
                // panning, and an unzoomed one lets the parent intercept swipes.
                parent.requestDisallowInterceptTouchEvent(getScale() > minScale);
            }
        }
        // The scale detector sees every event, so a pinch can start at any point in the gesture.
        scaleDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Panning happens only with one finger, no pinch in progress and the image zoomed past
            // the minimum.
            if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1 && getScale() > minScale) {
                suppMatrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                display();
            }
            // Updated on every move, even when not panning, so the first pan step after a pinch
            // does not jump.
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one finger of two lifts, tracking continues from the other one: if index 0
            // lifts, pointer 1 is read.
            int index = ev.getActionIndex() == 0 ? 1 : 0;
            lastX = ev.getX(index);
            lastY = ev.getY(index);
        }
        gestureDetector.onTouchEvent(ev);
        // Every event is consumed, so the view's own click handling never sees touches.
        return true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: scale 2.8 with factor 1.2 gives 3.36, which is clamped to 3, so the matrix is
        // post-scaled by 3/2.8.
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        display();
    }

    /** Fits the drawable into the view, centred, and resets the zoom to the minimum scale. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Content size without padding, and possibly 0 before layout.
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, a zero-sized drawable or an unmeasured view, baseMatrix stays the
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio and fits the whole image, centred on the longer axis.
            baseMatrix.setRectToRect(src, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        // The zoom starts at minScale, scaled around the centre of the content area.
        suppMatrix.postScale(minScale, minScale, viewWidth / 2, viewHeight / 2);
        display();
    }

    /** Keeps the image over the view (centred where it is smaller) and shows the matrix. */
    private void display() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The image's on-screen bounds after both matrices, which the correction is measured
            // against.
            drawMatrix.mapRect(rect);
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth()),
                    correction(rect.top, rect.bottom, imageView.getHeight()));
        }
        // Rebuilt because the correction has just changed suppMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            // An axis smaller than the view is centred: start 100, end 300, size 600 gives
            // (600-200)/2-100 = 100, so the image spans 200..400.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // An axis larger than the view with a gap before it is shifted back to 0.
            return -start;
        }
        // Closes a gap at the end: start -500, end 500, size 600 shifts by 100, so the image spans
        // -400..600.
        return end < size ? size - end : 0;
    }
}
