package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

/**
 * A callback to be invoked when the scale changes.
 */
public interface OnScaleChangedListener {
    /**
     * Reports each scale step together with the focus point it is centred on.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
