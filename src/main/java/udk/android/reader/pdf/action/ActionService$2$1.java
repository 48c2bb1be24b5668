package udk.android.reader.pdf.action;

final class ActionService$2$1 implements Runnable {

	final ActionService$2 outer;

	ActionService$2$1(ActionService$2 outer) {
		this.outer = outer;
	}

	/**
	 * Runs after the media has played: the queue goes on from the UI thread.
	 */
	public final void run() {
		new ActionService$2$1$1(this).run();
	}

}
