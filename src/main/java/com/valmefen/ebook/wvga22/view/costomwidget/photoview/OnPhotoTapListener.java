package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single tap.
 */
public interface OnPhotoTapListener {
    /**
     * Gets the tapped ImageView, so one listener can tell several views apart.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
