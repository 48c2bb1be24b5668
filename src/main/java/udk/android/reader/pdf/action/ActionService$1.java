/*
 * A Runnable that lets the user choose one of the media actions collected in a shared StateObject.
 * It lists their media titles in an AlertDialog and hands the chosen Action to the owning
 * ActionService.
 */
package udk.android.reader.pdf.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import udk.android.util.AssignChecker;
import udk.android.util.StateObject;

final class ActionService$1 implements Runnable {

	private final ActionService service;

	private final StateObject<List<Action>> list;

	private final Context context;

	ActionService$1(ActionService service, StateObject<List<Action>> list, Context context) {
		this.service = service;
		this.list = list;
		this.context = context;
	}

	/**
	 * Shows the gathered media by title; the one chosen plays.
	 */
	public final void run() {
		final List<Action> actions = list.value;
		// When AssignChecker rejects the list, no dialog appears.
		if (!AssignChecker.isAssigned(actions))
			return;
		CharSequence[] titles = new CharSequence[actions.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = actions.get(i).getMediaTitle();
		// which indexes titles, which were built in list order, so actions.get(which) is the
		// action that was tapped.
		new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				service.executeDisposeAction(actions.get(which), null);
			}
		}).show();
	}

}
