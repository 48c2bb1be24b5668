package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.Context;

import udk.android.reader.res.Message;
import udk.android.util.ThreadUtil;

/**
 * Stand-in for the PDF viewer SDK's message dialogs (the SDK is not served).
 */
public class Alert {
    public static void alert(final Context context, final String message) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(Message.CONFIRM, null).show();
            }
        });
    }

    public static void alertError(Context context, String message) {
        alert(context, message);
    }
}
