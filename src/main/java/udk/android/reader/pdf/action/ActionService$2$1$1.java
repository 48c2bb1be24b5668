/*
 * A Runnable that hands ActionService$2$1$1$1, built around itself, to
 * ThreadUtil.checkAndRunOnUiThread.
 */
package udk.android.reader.pdf.action;

import udk.android.util.ThreadUtil;

final class ActionService$2$1$1 implements Runnable {

	final ActionService$2$1 outer;

	ActionService$2$1$1(ActionService$2$1 outer) {
		this.outer = outer;
	}

	public final void run() {
		ThreadUtil.checkAndRunOnUiThread(new ActionService$2$1$1$1(this));
	}

}
