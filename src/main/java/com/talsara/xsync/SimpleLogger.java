/*
 * A process-wide logger, reached through getInstance, that passes a message to android.util.Log
 * only when its severity is at or above the level set by setLevel.
 */
package com.talsara.xsync;

import android.util.Log;

/**
 * xsync 로그. 설정된 레벨(0 debug, 1 info, 2 warn, 3 error) 이상만 출력합니다.
 */
public class SimpleLogger {
	public static final int DEBUG	= 0;
	public static final int INFO	= 1;
	public static final int WARN	= 2;
	public static final int ERROR	= 3;

	private static final SimpleLogger INSTANCE = new SimpleLogger();

	/**
	 * Each method compares this with its own severity. At INFO (1), debug fails 1 <= 0 and is
	 * dropped, while warn passes 1 <= 2. Values are not range-checked, so a level above 3 drops
	 * every message.
	 */
	private int level = INFO;

	public static SimpleLogger getInstance() {
		return INSTANCE;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void debug(Object caller, String message) {
		if (level <= DEBUG) Log.d(tag(caller), message);
	}

	public void info(Object caller, String message) {
		if (level <= INFO) Log.i(tag(caller), message);
	}

	public void warn(Object caller, String message) {
		if (level <= WARN) Log.w(tag(caller), message);
	}

	public void error(Object caller, String message) {
		if (level <= ERROR) Log.e(tag(caller), message);
	}

	private static String tag(Object caller) {
		return caller == null ? "xsync" : caller.getClass().getSimpleName();
	}
}
