package udk.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PDF viewer SDK's thread helpers (the SDK is not served).
 */
public class ThreadUtil {
    private static Handler uiHandler;

    private static synchronized Handler uiHandler() {
        if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
        return uiHandler;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs at once on the UI thread, otherwise posts to it. */
    public static void checkAndRunOnUiThread(Runnable runnable) {
        if (isUiThread()) runnable.run();
        else uiHandler().post(runnable);
    }

    /** Runs the work on a new thread behind a progress dialog, then runs after (if any) on the UI thread. */
    public static void backgroundExecuteWithProgressDialog(final Context context, final Object message, final Runnable work, final Runnable after) {
        final ProgressDialog[] dialog = new ProgressDialog[1];
        checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog[0] = ProgressDialog.show(context, null, message == null ? null : message.toString(), true, false);
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    work.run();
                } finally {
                    checkAndRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog[0] != null && dialog[0].isShowing()) dialog[0].dismiss();
                            if (after != null) after.run();
                        }
                    });
                }
            }
        }.start();
    }

    /** The same, started from the UI thread. */
    public static void uiBackgroundExecuteWithProgressDialog(Context context, Object message, Runnable work, Runnable after) {
        backgroundExecuteWithProgressDialog(context, message, work, after);
    }
}
