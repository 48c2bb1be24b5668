package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import android.widget.ImageView;

/**
 * Gets the ImageView, so one listener can serve several views.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the user taps outside the photo.
     */
	void onOutsidePhotoTap(ImageView imageView);
}
