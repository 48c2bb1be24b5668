/*
 * Polls the media view while it is active and posts a deactivation to the UI thread once the
 * position nears endLimit.
 */
package udk.android.reader.view.pdf;

import udk.android.util.ThreadUtil;

    final class MediaEndWatchThread extends Thread {

	@Override
	public final void run() {
	    while (this.owner.mediaView.isMediaActivated()) {
		ThreadUtil.sleepQuietly(100L);
		// With endLimit 5000, this fires at position 4900 or later.
		if (this.owner.mediaView.getCurrentPosition() >= ((Integer) this.owner.endLimit.value).intValue() - 100)
		    ThreadUtil
			    .checkAndRunOnUiThread(new MediaEndDeactivateRunnable(
				    MediaEndWatchThread.this));
	    }
	}

	final PDFMediaPlayListener owner;

	MediaEndWatchThread(PDFMediaPlayListener playListener) {
	    this.owner = playListener;
	}
    }
