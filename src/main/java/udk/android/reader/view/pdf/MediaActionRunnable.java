package udk.android.reader.view.pdf;

import udk.android.reader.pdf.action.Action;

    /**
     * Holds an action, name and index so executeMultimedia can run later, such as the pending
     * runnable MediaPageCheckThread runs after its page check.
     */
    final class MediaActionRunnable implements Runnable {

	@Override
	public final void run() {
		MediaActionRunnable.this.service.executeMultimedia(
			MediaActionRunnable.this.action,
			MediaActionRunnable.this.name, MediaActionRunnable.this.index);
	}

	private MediaControlService service;
	private Action action;
	private String name;
	private int index;

	MediaActionRunnable(MediaControlService mediaControlService,
		Action action, String name, int index) {
	    this.service = mediaControlService;
	    this.action = action;
	    this.name = name;
	    this.index = index;
	}
    }
