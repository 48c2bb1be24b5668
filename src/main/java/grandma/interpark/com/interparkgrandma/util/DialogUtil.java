package grandma.interpark.com.interparkgrandma.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Static helpers that build, show and return an AlertDialog in one call. The caller must be on the
 * UI thread and pass a Context that can host a window, because show() runs before returning.
 */
public class DialogUtil {
	/**
	 * Values for alertType. ALERT_OK gives a single 확인 button and ALERT_OK_CANCEL adds 취소. Any
	 * other value leaves the dialog with no buttons.
	 */
	public static final int ALERT_OK = 0;
	public static final int ALERT_OK_CANCEL = 1;

	public static final float LINK_ROW_HEIGHT = 36.66f;
	public static final float NO_LINK_ROW_HEIGHT = 36.66f;

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, CharSequence msg, int alertType) {
		// Short overloads use "알림" as the title and pass null for any listener they don't take.
		return showAlertMsg(context, "알림", msg, alertType, null, null, null);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, CharSequence msg, int alertType, DialogInterface.OnDismissListener listener) {
		return showAlertMsg(context, "알림", msg, alertType, null, null, listener);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, CharSequence msg, int alertType,
									  DialogInterface.OnClickListener positiveListener, DialogInterface.OnDismissListener dismissListener) {
		return showAlertMsg(context, "알림", msg, alertType, positiveListener, null, dismissListener);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, CharSequence msg, int alertType,
									  DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
		return showAlertMsg(context, "알림", msg, alertType, positiveListener, negativeListener, dismissListener);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @param title
	 *            타이틀
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, String title, CharSequence msg, int alertType) {
		return showAlertMsg(context, title, msg, alertType, null, null, null);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @param title
	 *            타이틀
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, String title, CharSequence msg, int alertType, DialogInterface.OnDismissListener listener) {
		return showAlertMsg(context, title, msg, alertType, null, null, listener);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param title
	 *            타이틀
	 * @param msgView
	 *            메시지 뷰
	 * @return Dialog
	 */
	public static Dialog showAlertMsg(Context context, String title, View msgView, int alertType) {
		// A View takes the place of the text message. Title, buttons and dismiss handling work the
		// same as the text version.
		return showAlertMsg(context, title, msgView, alertType, null, null, null);
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param title
	 *            타이틀
	 * @param msg
	 *            사용자에게 표시되어야 하는 메시지
	 * @return Dialog
	 */

	public static Dialog showAlertMsg(Context context, String title, CharSequence msg, int alertType,
									  final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener,
									  final DialogInterface.OnDismissListener dismissListener) {
		// The returned dialog is already showing. Keep it if the caller needs to dismiss it later.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		setAlertDialogButton(builder, alertType, positiveListener, negativeListener);

		AlertDialog alertDialog = builder.create();
		// The dismiss listener is attached after create(), so it fires for every way the dialog
		// closes: buttons, back key or dismiss().
		if (dismissListener != null)
			alertDialog.setOnDismissListener(dismissListener);
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * 사용자에 메시지를 보여주기 위한 alert Dialog
	 *
	 * @param context
	 *            Activity Context
	 * @param title
	 *            타이틀
	 * @param msgView
	 *            메시지 뷰
	 * @return Dialog
	 */

	public static Dialog showAlertMsg(Context context, String title, View msgView, int alertType,
									  final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener,
									  final DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(msgView);
		setAlertDialogButton(builder, alertType, positiveListener, negativeListener);

		AlertDialog alertDialog = builder.create();
		if (dismissListener != null)
			alertDialog.setOnDismissListener(dismissListener);
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * AlertDialog builder에 Cancel과 Ok버튼을 설정한다.
	 *
	 * @param builder
	 * @param positiveListener
	 * @param negativeListener
	 */
	private static void setAlertDialogButton(AlertDialog.Builder builder, int alertType, final DialogInterface.OnClickListener positiveListener,
											 final DialogInterface.OnClickListener negativeListener) {
		// Only the positive and negative buttons are set, so there is never a neutral button.
		switch (alertType) {
			case ALERT_OK:
				if (positiveListener == null) {
					// The listener here is empty because AlertDialog closes itself after a button
					// click. Passing a listener still makes sure the button appears.
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				} else
					builder.setPositiveButton("확인", positiveListener);
				break;
			case ALERT_OK_CANCEL:
				if (positiveListener == null) {
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				} else
					builder.setPositiveButton("확인", positiveListener);
				if (negativeListener == null) {
					// The default 취소 handler dismisses explicitly. A caller-supplied negative
					// listener replaces it entirely.
					builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else
					builder.setNegativeButton("취소", negativeListener);
				break;
		}

	}

}
