/*
 * A progress-only seek bar: touching it deactivates the owner's media view instead of seeking.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.SeekBar;

    final class DeactivatingSeekBar extends SeekBar {

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
	    // any touch on the bar stops the media
	    DeactivatingSeekBar.this.owner.mediaView.uiDeactivateMedia();
	    // True consumes every touch, so SeekBar's own drag handling never moves the thumb.
	    return true;
	}

	private PDFMediaPlayListener owner;

	DeactivatingSeekBar(PDFMediaPlayListener listener, Context context) {
	    super(context);
	    this.owner = listener;
	}
    }
