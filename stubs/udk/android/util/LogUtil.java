package udk.android.util;

import android.util.Log;

/**
 * Stand-in for the PDF viewer SDK's logger (the SDK is not served): writes to the Android log.
 */
public class LogUtil {
    private static final String TAG = "udk";

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
