/*
 * Posted to the UI thread by MediaEndWatchThread at the end limit, it deactivates that listener's
 * media view.
 */
package udk.android.reader.view.pdf;

final class MediaEndDeactivateRunnable implements Runnable {

    @Override
    public final void run() {
	MediaEndDeactivateRunnable.this.owner.owner.mediaView
		.uiDeactivateMedia();
    }

    private MediaEndWatchThread owner;

    MediaEndDeactivateRunnable(MediaEndWatchThread mediaEndWatchThread) {
	this.owner = mediaEndWatchThread;
    }
}
