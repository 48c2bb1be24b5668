package udk.android.reader;

import android.app.AlertDialog;

import udk.android.reader.res.Message;
import udk.android.util.StateObject;

final class ReaderAppContext$1 implements Runnable {

	private ReaderAppContext owner;

	private StringBuffer err;

	StateObject<Boolean> state;

	ReaderAppContext$1(ReaderAppContext owner, StringBuffer err, StateObject<Boolean> state) {
		this.owner = owner;
		this.err = err;
		this.state = state;
	}

	/**
	 * Shows the fatal report on the UI context; cancelling the dialog or pressing its button
	 * releases the reporter's wait.
	 */
	public final void run() {
		new AlertDialog.Builder(owner.uiContext)
				.setMessage(err.toString())
				.setOnCancelListener(new ReaderAppContext$1$1(this))
				.setPositiveButton(Message.CONFIRM, new ReaderAppContext$1$2(this))
				.show();
	}

}
