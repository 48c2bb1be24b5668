/*
 * Reports how many items a RecyclerView has and which item is first on screen. It checks the
 * bounds of each laid-out child against the view's size, so it does not depend on one
 * LayoutManager type's own find methods.
 */
package com.valmefen.ebook.wvga22.util.recyclerhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item count and first visible position of a RecyclerView, whatever its LayoutManager.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;
    /**
     * Captured once at construction, so a LayoutManager set on the view later is not seen by this
     * helper.
     */
    private final RecyclerView.LayoutManager layoutManager;

    /**
     * Package-private; outside code goes through createHelper, which rejects null first.
     */
    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int getItemCount() {
        // With no LayoutManager the count is 0, not an exception.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Adapter position of the first child that shows at least partly, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        // Children are scanned in child-index order, and the first one that overlaps the view
        // wins.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // This is an overlap test, not full visibility: with height 800, a child with top 790
            // and bottom 900 counts, as does one with top -40 and bottom 10.
            if (child != null && child.getBottom() > 0 && child.getTop() < recyclerView.getHeight()
                    && child.getRight() > 0 && child.getLeft() < recyclerView.getWidth()) {
                // This can still be NO_POSITION for a child the adapter no longer tracks, such as
                // one being removed.
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
