/*
 * A ring-shaped progress view drawn entirely in onDraw from two stroked paints and one oval.
 * setProgress clamps the value and invalidates the view. onDraw fits the oval inside the padding,
 * draws the full track, then draws the arc over it.
 */
package com.valmefen.ebook.wvga22.view.costomwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;

/**
 * Download progress ring: a grey track with an accent-coloured arc from 12 o'clock, clockwise, for
 * setProgress(0..100).
 */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Kept within 0..100 by setProgress; it starts at 0, so a new bar shows only the track.
     */
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 3dp, converted to pixels; at density 2 this is 6px, shared by both paints.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // Round caps give the arc rounded ends instead of square ones.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        // Invalidation schedules onDraw, which reads the new mProgress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view; a 6px stroke gives a 3px inset.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mOval, mTrackPaint);
        // -90° is 12 o'clock. Float math gives the sweep: progress 25 sweeps 90° to 3 o'clock, and
        // 33 sweeps 118.8°.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
