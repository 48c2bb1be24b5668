/*
 * Writes messages to the Android log under a tag naming the calling class and method, only while
 * showLog is true and the message is non-empty.
 */
package com.valmefen.library.openid;

import android.text.TextUtils;
import android.util.Log;

public class DLog {
    /**
     * Off by default, so nothing is logged until a caller sets it.
     */
    public static boolean showLog = false;

    public static final void e(String msg) {
        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.e(buildLogTag(), msg);
        }
    }

    public static final void w(String msg) {
        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.w(buildLogTag(), msg);
        }
    }

    public static final void i(String msg) {
        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.i(buildLogTag(), msg);
        }
    }

    public static final void d(String msg) {
        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.d(buildLogTag(), msg);
        }
    }

    public static final void v(String msg) {
        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.v(buildLogTag(), msg);
        }
    }

	/**
	 * @return String ( [CLASSNAME-METHODNAME] )
	 */
	public static String buildLogTag(){
		// Index 4 is meant to reach the frame that called e, w, i, d or v; a direct call to this
		// public method reads a frame one level further out.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

		StringBuilder sb = new StringBuilder();
		sb.append("[");

		if(!TextUtils.isEmpty(ste.getClassName())) {
			String cn = ste.getClassName();
			// Keeps only the simple name: a.b.Foo becomes Foo, and a name with no dot stays whole
			// because lastIndexOf returns -1.
			sb.append(cn.substring(cn.lastIndexOf(".") + 1, cn.length()));
			sb.append("-");
		}
		sb.append(ste.getMethodName());
		sb.append("]");

		return sb.toString();
	}
}
