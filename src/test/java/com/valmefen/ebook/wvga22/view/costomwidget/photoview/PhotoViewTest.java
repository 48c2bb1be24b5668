/*
 * Drives PhotoView with synthetic touches on a 100 by 100 bitmap laid out at 200 by 200. The
 * touches cover a double-tap zoom, a drag that stays on the image, a double tap back to the
 * minimum scale, and a single tap reported to the listener. touch stamps each event 60 ms after
 * the last one, so a down and up pair and two taps in a row fall inside the double-tap window.
 * Extra 1000 ms gaps keep later gestures from joining earlier ones.
 */
package com.valmefen.ebook.wvga22.view.costomwidget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewTest {
    private long time = 1000;

    private void touch(View view, int action, float x, float y) {
        // The down time stays 1000 for every event while the event time advances, so timing
        // between gestures comes only from the time field.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, x, y, 0));
        time += 60;
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static float[] matrix(PhotoView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void doubleTapZoomsDragStaysOnTheImageAndSingleTapIsReported() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200);
        view.setMinimumScale(1f);
        final Object[] tapped = new Object[3];
        view.setOnViewTapListener((v, x, y) -> {
            tapped[0] = v;
            tapped[1] = x;
            tapped[2] = y;
        });
        // Fitting the 100 px bitmap into the 200 px view gives a base matrix scale of 2 while
        // getScale stays 1.
        assertEquals(2f, matrix(view)[Matrix.MSCALE_X], 0.001f);

        tap(view, 100, 100);
        tap(view, 100, 100);
        assertEquals(2f, view.getScale(), 0.001f);
        // The double tap doubles getScale to 2, so the matrix scale becomes 2 times the base 2,
        // which is 4.
        assertEquals(4f, matrix(view)[Matrix.MSCALE_X], 0.001f);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 900, 100);
        touch(view, MotionEvent.ACTION_UP, 900, 100);
        // After dragging far right, the translation is clamped at 0, which keeps the image's left
        // edge at the view's left edge.
        assertEquals(0f, matrix(view)[Matrix.MTRANS_X], 0.001f);

        time += 1000;
        tap(view, 100, 100);
        tap(view, 100, 100);
        // With the minimum scale set to 1, a second double tap returns the zoom from 2 to 1.
        assertEquals(1f, view.getScale(), 0.001f);

        time += 1000;
        tap(view, 30, 40);
        // A single tap is only reported once the double-tap timeout has passed, so the looper is
        // advanced 400 ms before the listener's values are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(view, tapped[0]);
        assertEquals(30f, (Float) tapped[1], 0.001f);
        assertEquals(40f, (Float) tapped[2], 0.001f);
    }
}
