/*
 * Any button click on the dialog, whatever its index, sets the holder's shared state value to
 * true.
 */
package udk.android.reader;

import android.content.DialogInterface;

final class ReaderAppContext$1$2 implements DialogInterface.OnClickListener {

	private ReaderAppContext$1 holder;

	ReaderAppContext$1$2(ReaderAppContext$1 holder) {
		this.holder = holder;
	}

	public final void onClick(DialogInterface dialog, int which) {
		holder.state.value = true;
	}

}
