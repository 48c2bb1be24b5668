/*
 * Callback for a fling between two motion events; returns a boolean result.
 */
package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
