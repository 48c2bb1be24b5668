package udk.android.reader.view.pdf;

import android.net.Uri;

import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

/**
 * Waits, then runs the pending media action only if a play view for the URI exists and sits on the
 * same page as the action's caller.
 */
final class MediaPageCheckThread extends Thread {

    @Override
    public final void run() {
	ThreadUtil.sleepQuietly(200L);
	// Lookup and run both happen under the media view list lock, so the view found cannot change before the
	// action runs.
	synchronized (MediaPageCheckThread.this.owner.mediaViews) {
	    PDFMediaPlayView playView = this.owner.findMediaView(MediaPageCheckThread.this.mediaUri);
	    // No view, or a page mismatch, drops the action without running it.
	    if ((playView != null)
		    && (MediaPageCheckThread.this.action.getCaller().getPage() == playView.getPage()))
		MediaPageCheckThread.this.pendingRunnable.run();
	}
    }

    private MediaControlService owner;
    private Uri mediaUri;
    private Action action;
    private Runnable pendingRunnable;

    MediaPageCheckThread(MediaControlService mediaControlService, Uri mediaUri,
	    Action action, Runnable mediaActionRunnable) {
	this.owner = mediaControlService;
	this.mediaUri = mediaUri;
	this.action = action;
	this.pendingRunnable = mediaActionRunnable;
    }
}
