/*
 * A ConstraintLayout that paints a white rounded rectangle with a blurred shadow behind its
 * children. The paint and software layer are set up once in the constructor, and onDraw draws the
 * card before the layout's own drawing.
 */
package com.valmefen.ebook.wvga22.view.costomwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that draws a soft drop shadow under a white rounded card inside its padding.
 */
public class ShadowConstraintLayout extends ConstraintLayout {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 4dp in pixels, used both as the corner radius and as the shadow's blur radius.
     */
    private final float mRadius;

    public ShadowConstraintLayout(Context context) {
        this(context, null);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(Color.WHITE);
        // The shadow falls half the radius below the card. 0x40000000 is black at alpha 0x40,
        // about a quarter opacity.
        mShadowPaint.setShadowLayer(mRadius, 0, mRadius / 2, 0x40000000);
        // A shadow layer on shapes is drawn only in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default, so without this the card and shadow would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card covers only the area inside the padding, so the padding decides how much room
        // the shadow has around it.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mShadowPaint);
        // The card is drawn before super.onDraw, and the children are drawn later still, so it
        // stays underneath everything.
        super.onDraw(canvas);
    }
}
