/*
 * Polls the active media view and, near endLimit, either loops back to seekTarget when repeat is
 * on or posts a deactivation to the UI thread.
 */
package udk.android.reader.view.pdf;

import udk.android.util.ThreadUtil;

    final class MediaRepeatWatchThread extends Thread {

	@Override
	public final void run() {
	    while (this.owner.mediaView.isMediaActivated()) {
		ThreadUtil.sleepQuietly(100L);
		// With endLimit 8000 and seekTarget 2000, it seeks back to 2000 from position 7900 on.
		if (this.owner.mediaView.getCurrentPosition() >= ((Integer) this.owner.endLimit.value).intValue() - 100)
		    if (this.owner.mediaView.isRepeat())
			this.owner.mediaView
				.seekTo((Integer) this.owner.seekTarget.value);
		    else
			ThreadUtil
				.checkAndRunOnUiThread(new MediaEndAfterRepeatRunnable(
					MediaRepeatWatchThread.this));
	    }
	}

	final PDFMediaPlayListener owner;

	MediaRepeatWatchThread(PDFMediaPlayListener playListener) {
	    this.owner = playListener;
	}
    }
