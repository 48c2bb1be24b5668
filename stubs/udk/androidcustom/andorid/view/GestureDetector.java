/*
 * Passes each of the six callbacks of android.view.GestureDetector unchanged to the given
 * listener, and onTouchEvent returns the platform detector's result.
 */
package udk.androidcustom.andorid.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Stand-in for the PDF viewer SDK's copy of Android's gesture detector (the SDK is not served): it
 * hands the work to android.view.GestureDetector; the multi-touch switch of the copy is not rebuilt.
 */
public class GestureDetector {
    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final android.view.GestureDetector detector;

    public GestureDetector(Context context, final OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        detector = new android.view.GestureDetector(context, new android.view.GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
