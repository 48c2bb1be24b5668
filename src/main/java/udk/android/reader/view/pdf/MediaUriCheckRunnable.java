/*
 * Stops a media item on the UI thread, but only if the owner still has it active and its currently
 * playing URI matches mediaUri.
 */
package udk.android.reader.view.pdf;

import android.net.Uri;

import udk.android.util.ThreadUtil;

    final class MediaUriCheckRunnable implements Runnable {

	@Override
	public final void run() {
	    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
		@Override
		public final void run() {
		    Uri playingUri = null;
		    if (MediaUriCheckRunnable.this.owner.hasActiveMedia(MediaUriCheckRunnable.this.mediaUri))
			playingUri = MediaUriCheckRunnable.this.owner
				.currentMediaUri(MediaUriCheckRunnable.this.mediaUri);

		    // URIs are compared by their string forms; a null playing URI, or one for a different
		    // item, leaves playback alone.
		    if ((playingUri != null)
			    && (MediaUriCheckRunnable.this.mediaUri
				    .toString().equals(playingUri.toString())))
			MediaUriCheckRunnable.this.owner
				.stopMediaFor(MediaUriCheckRunnable.this.mediaUri);
		}
	    });
	}

	final MediaControlService owner;
	final Uri mediaUri;

	MediaUriCheckRunnable(MediaControlService mediaControlService,
		Uri mediaUri) {
	    this.owner = mediaControlService;
	    this.mediaUri = mediaUri;
	}
    }
