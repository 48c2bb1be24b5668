/*
 * Thin wrappers over android.util.Log that print only while DEBUG is true. Each level comes in two
 * forms: one takes a Context and uses the simple name of its runtime class as the tag, the other
 * takes the tag as given.
 */
package com.valmefen.interparkgeneralaio.util;

import android.content.Context;
import android.util.Log;

public class DLog {

    /**
     * Set to true and never changed in the shown code, so every call reaches Log.
     */
    private static boolean DEBUG = true;

    /**
     * The tag comes from the passed object's runtime class; an application context, for example,
     * gives the application class's name rather than the caller's.
     */
    public static final void e(Context context, String message) {
        if (DEBUG) {
            Log.e(context.getClass().getSimpleName(), message);
        }
    }

    public static final void w(Context context, String message) {
        if (DEBUG) {
            Log.w(context.getClass().getSimpleName(), message);
        }
    }

    public static final void i(Context context, String message) {
        if (DEBUG) {
            Log.i(context.getClass().getSimpleName(), message);
        }
    }

    public static final void d(Context context, String message) {
        if (DEBUG) {
            Log.d(context.getClass().getSimpleName(), message);
        }
    }

    public static final void v(Context context, String message) {
        if (DEBUG) {
            Log.v(context.getClass().getSimpleName(), message);
        }
    }

    public static final void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static final void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static final void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static final void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static final void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }
}
