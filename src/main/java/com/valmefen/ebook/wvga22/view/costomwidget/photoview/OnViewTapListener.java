package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.view.View;

/**
 * A callback to be invoked when the View is tapped with a single tap.
 */
public interface OnViewTapListener {
    /**
     * Gets the tapped View, so one listener can serve several views.
     */
    void onViewTap(View view, float x, float y);
}
