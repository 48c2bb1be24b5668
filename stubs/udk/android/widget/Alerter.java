package udk.android.widget;

import android.content.Context;
import android.widget.Toast;

import udk.android.util.ThreadUtil;

/**
 * Stand-in for the PDF viewer SDK's notice helper (the SDK is not served): a short toast on the UI
 * thread; arguments, when given, fill the message as a format.
 */
public class Alerter {
    public static void shortNotice(final Context context, final CharSequence message, final Object... args) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                CharSequence text = args == null || args.length == 0 ? message : String.format(String.valueOf(message), args);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
