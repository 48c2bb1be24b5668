/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. Every intercepted
 * touch goes to a gesture detector. On a confirmed single tap or a long press, the detector finds
 * the child under the touch point and calls the listener with that view and its layout position.
 * Interception always returns false, so the RecyclerView and its children still get every event
 * and scrolling is not blocked.
 */
package com.valmefen.ebook.wvga22.util.recyclerhelper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private OnItemClickListener mOnTouchActionListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.mOnTouchActionListener = listener;
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                // A negative position means no laid-out item was found at the touch point, and in
                // that case no callback is made.
                int position = recyclerView.getChildLayoutPosition(childView);
                if (position>=0){
                    mOnTouchActionListener.onItemLongClick(childView, position);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                int position = recyclerView.getChildLayoutPosition(childView);
                if (position>=0){
                    mOnTouchActionListener.onItemClick(childView, position);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // The detector only observes the event; it is not consumed here.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_SCROLL:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
