package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

/**
 * A callback to be invoked when the ImageView is dragged by the user.
 */
public interface OnViewDragListener {
    /**
     * Called for each drag step with that step's dx and dy.
     */
    void onDrag(float dx, float dy);
}
