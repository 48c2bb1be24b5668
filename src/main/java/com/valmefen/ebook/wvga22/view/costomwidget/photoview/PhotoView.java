/*
 * An image view whose zoom and pan are applied through its image matrix, which a PhotoViewAttacher
 * owns and updates. The view forwards its public zoom calls to the attacher. It asks the attacher
 * to refit whenever the drawable or the view's frame changes.
 */
package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms by pinch and double tap, pans while zoomed and reports single taps.
 * The gestures are handled by a PhotoViewAttacher.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Created in the constructor. It is still null while the superclass constructor runs.
     */
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
        // MATRIX scale type is required for the attacher's setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    /**
     * Zoom relative to the fitted image, where 1 means fitted; this is not the drawable's pixel
     * scale.
     */
    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable from the layout's src attribute before
        // attacher is assigned, hence the null check.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when the size or position actually changed, which resets any zoom at that
        // moment.
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}
