/*
 * Provides a debug logging facade over Android Log and an error report sent to Flurry. The ten
 * level methods (e, w, i, d, v) log only while the static DEBUG flag is true. Each level comes in
 * two forms: one takes its tag from the caller's Context class, the other takes an explicit tag.
 * flurryLog always sends its event, whatever DEBUG holds. It combines book fields read from
 * BookInfo preferences with a timestamp and an app or device string, using the two public helpers
 * at the end.
 */
package com.valmefen.epubreaderlibrary.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.valmefen.epubreaderlibrary.data.BookInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LOG관련 모듈
 *
 */
public class DLog {
	/**
	 * Used only when getAppVersionName fails to read the package info.
	 */
	private static final String TAG = DLog.class.getSimpleName();
	
	// Debug
	public static boolean DEBUG;

	/**
	 * Flurry event name under which every flurryLog report is grouped.
	 */
	private static final String EPUB_READER_ERROR = "EPUB_READER_ERROR";

	/**
	 * E log
	 */
	public static final void e(Context context, String msg) {
		// DEBUG defaults to false, so nothing is logged until a caller sets it.
		if(DEBUG) {
			// The tag is the runtime class name of the passed Context, for example an Activity
			// subclass, not DLog.
			Log.e(context.getClass().getSimpleName(), msg);
		}
	}
	
	/**
	 * W log
	 */
	public static final void w(Context context, String msg) {
		if(DEBUG) {
			Log.w(context.getClass().getSimpleName(), msg);
		}
	}
	
	/**
	 * I log
	 */
	public static final void i(Context context, String msg) {
		if(DEBUG) {
			Log.i(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * D log
	 */
	public static final void d(Context context, String msg) {
		if(DEBUG) {
			Log.d(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * V log
	 */
	public static final void v(Context context, String msg) {
		if(DEBUG) {
			Log.v(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * E log
	 */
	public static final void e(String tag, String msg) {
		if(DEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * W log
	 */
	public static final void w(String tag, String msg) {
		if(DEBUG) {
			Log.w(tag, msg);
		}
	}

	/**
	 * I log
	 */
	public static final void i(String tag, String msg) {
		if(DEBUG) {
			Log.i(tag, msg);
		}
	}

	/**
	 * D log
	 */
	public static final void d(String tag, String msg) {
		if(DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * V log
	 */
	public static final void v(String tag, String msg) {
		if(DEBUG) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Flurry log
	 */
    public static void flurryLog(Context context, String errorMessage) {
        // These four values come from preferences written elsewhere through BookInfo; whatever
        // they hold is sent as is.
        String title = BookInfo.getPrefTitle(context);
        String drmReqType = BookInfo.getPrefDrmreqtype(context);
        String stackNo = BookInfo.getPrefStackNo(context);
        String ebfileNo = BookInfo.getPrefEbfileno(context);
        Map<String, String> flurryKey = new HashMap<>();
        flurryKey.put("KOREA_TIME", getFormattedTimeFromTime());
        // Pipe-separated app and device string, such as "sampleEbook|1.2|Android||13|Pixel", with
        // an empty field between "Android" and the OS release.
        flurryKey.put("AI", "sampleEbook" + "|" + getAppVersionName(context) + "|Android" + "||" + Build.VERSION.RELEASE + "|" + Build.MODEL);
        flurryKey.put("TITLE", title);
        flurryKey.put("DRM_REQ", drmReqType);
        flurryKey.put("STACK_NO", stackNo);
        flurryKey.put("EB_FILE_NO", ebfileNo);
        // The drm type is also built into the key, so drmReqType "A" yields the key "ErrorMessage
        // (A)".
        flurryKey.put("ErrorMessage " + "(" + drmReqType + ")", errorMessage);

        FlurryAgent.logEvent(EPUB_READER_ERROR, flurryKey);

    }

	public static String getFormattedTimeFromTime() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		// Locale.KOREA affects only formatting symbols; the formatter uses the device's default
		// time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		
		return formatter.format(date);
	}

	public static String getAppVersionName(Context context) {
		String appVersionName;
		try {
			String packageName = context.getPackageName();
			// Flags 0 request no extra package data; only versionName is read.
			appVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}catch (Exception e) {
			// Any failure yields an empty string, so callers never get null from this path.
			appVersionName = "";
			Log.e(TAG, "getAppVersionName: " + e);
		}
		return appVersionName;
	}
}
