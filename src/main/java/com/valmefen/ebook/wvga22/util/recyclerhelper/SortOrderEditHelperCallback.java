/*
 * ItemTouchHelper callback for reordering rows by vertical drag, with no swipe. Drag stays off
 * until setDraggable(true) is called. While dragging, each step over another row goes to the
 * listener's onItemMoving, and when the helper returns to idle, onItemMoved is called.
 */
package com.valmefen.ebook.wvga22.util.recyclerhelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SortOrderEditHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener mMoveListener;
    private boolean isDraggable = false;

    public SortOrderEditHelperCallback(OnItemMoveListener moveListener) {

        mMoveListener = moveListener;

    }

    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        int dragFlags = 0;

        if (isDraggable) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        // The swipe flags are 0, so ItemTouchHelper starts no swipe and onSwiped has nothing to
        // handle.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        if (mMoveListener != null) {
            // The listener's return value tells ItemTouchHelper whether the move took place; false
            // keeps the held row where it is.
            return mMoveListener.onItemMoving(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        super.onSelectedChanged(viewHolder, actionState);

        if (mMoveListener != null) {
            // Idle is reported when a drag ends, so onItemMoved can fire even if no onItemMoving
            // call changed the order.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mMoveListener.onItemMoved();
            }
        }
    }

    public interface OnItemMoveListener {
        void onItemMoved();
        boolean onItemMoving(int fromPosition, int toPosition);
    }

    public interface OnDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
