/*
 * Cancelling the dialog sets the holder's shared state value to true, the same effect a button
 * click has.
 */
package udk.android.reader;

import android.content.DialogInterface;

final class ReaderAppContext$1$1 implements DialogInterface.OnCancelListener {

	private ReaderAppContext$1 holder;

	ReaderAppContext$1$1(ReaderAppContext$1 holder) {
		this.holder = holder;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		holder.state.value = true;
	}

}
