/*
 * Posted to the UI thread by MediaRepeatWatchThread at a non-repeating end limit, it deactivates
 * that listener's media view.
 */
package udk.android.reader.view.pdf;

final class MediaEndAfterRepeatRunnable implements Runnable {

    @Override
    public final void run() {
	MediaEndAfterRepeatRunnable.this.owner.owner.mediaView
		.uiDeactivateMedia();
    }

    private MediaRepeatWatchThread owner;

    MediaEndAfterRepeatRunnable(MediaRepeatWatchThread mediaRepeatWatchThread) {
	this.owner = mediaRepeatWatchThread;
    }
}
