/*
 * Static logger that sends each message to Android's log, to an append-only text file, or both,
 * depending on two flags. initLogger should run first: it sets both flags from the app's
 * debuggable flag and fixes the file path once. Every level method funnels into println, which
 * checks the flags. The file writer appends a timestamped, tab-separated line and empties the file
 * once it passes the size limit; until a path is set, file output is skipped.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	private static boolean mIsAndroidLog = false;
	private static boolean mIsGrandMaLog = true;
	/**
	 * Other classes read this directly to guard costly log calls. It becomes true only for
	 * debuggable builds, once initLogger has run.
	 */
	public static boolean mUseLogSetting = false;
	/**
	 * 5 * 1024 * 1000 = 5,120,000 bytes, checked before each write.
	 */
	private static final long MAX_LOG_SIZE = 5 * 1024 * 1000;
	private final static String TAG = "GrandMa";
	private static String mSavePath = null;

	public static String getSavePath() {
		return mSavePath;
	}
	
	public static void setLogMode(boolean isAndroidLog, boolean isGrandMaLog) {
		mIsAndroidLog = isAndroidLog;
		mIsGrandMaLog = isGrandMaLog;
	}

	public static void initLogger(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		if (appInfo == null)
			return;
		
		if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			mUseLogSetting = true;
		} else {
			mUseLogSetting = false;
		}
		
		// The path is computed only on the first call, and later calls keep it even if storage
		// state changes. With storage mounted it is "<external root>/<package>.log".
		if (mSavePath == null)
		{
			String extra = "";
			String state = Environment.getExternalStorageState();
			if(state.equals(Environment.MEDIA_MOUNTED))
			{
				extra = Environment.getExternalStorageDirectory().toString();
			}
			else 
			{
				extra = context.getApplicationInfo().dataDir;
			}
			mSavePath = extra + "/" + context.getPackageName() + ".log";
		}
			
		Log.d(TAG, "initLogger::mSavePath=" + mSavePath);
		
		// This runs after the path is set and overwrites whatever setLogMode chose earlier, so
		// call setLogMode after initLogger to change the outputs.
		mIsAndroidLog = mUseLogSetting;
		mIsGrandMaLog = mUseLogSetting;
		
		Log.d(TAG, "mIsAndroidLog=" + mIsAndroidLog + ", mIsGrandMaLog=" + mIsGrandMaLog);
	}

	private Logger() {
	}

	public static int v(String tag, String msg) {
		return println(Log.VERBOSE, tag, msg);
	}

	public static int v(String tag, String msg, Throwable tr) {
		return println(Log.VERBOSE, tag, msg + '\n'
				+ getStackTraceString(tr));
	}

	public static int d(String tag, String msg) {
		return println(Log.DEBUG, tag, msg);
	}

	public static int d(String tag, String msg, Throwable tr) {
		return println(Log.DEBUG, tag, msg + '\n'
				+ getStackTraceString(tr));
	}

	public static int i(String tag, String msg) {
		return println(Log.INFO, tag, msg);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return println(Log.INFO, tag, msg + '\n'
				+ getStackTraceString(tr));
	}

	public static int w(String tag, String msg) {
		return println(Log.WARN, tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return println(Log.WARN, tag, msg + '\n'
				+ getStackTraceString(tr));
	}

	public static int w(String tag, Throwable tr) {
		return println(Log.WARN, tag, getStackTraceString(tr));
	}

	public static int e(String tag, String msg) {
		return println(Log.ERROR, tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return println(Log.ERROR, tag, msg + '\n'
				+ getStackTraceString(tr));
	}

	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		String result = sw.toString();
		pw.close();

		return result;
	}

	public static int println(int priority, String tag, String msg) {
		// Android's log always uses the fixed GrandMa tag; the caller's tag moves into the
		// message, followed by a tab.
		if (mIsAndroidLog)
			Log.println(priority, TAG, tag + " \t" + msg);
		if (mIsGrandMaLog)
			printlnForGrandMa(priority, tag, msg);
		return 0;
	}

	private static final SimpleDateFormat DateForm = new SimpleDateFormat(
			"MM-dd HH:mm:ss:SSS");

	/**
	 * synchronized serializes file appends from different threads and also guards the shared
	 * SimpleDateFormat, which is not thread-safe.
	 */
	public static synchronized int printlnForGrandMa(int priority, String tag, String msg) {
		String priorityStr = "";
		switch (priority)
		{
			case Log.VERBOSE:
				priorityStr = "VERBOSE";
				break;
			case Log.DEBUG:
				priorityStr = "DEBUG";
				break;
			case Log.INFO:
				priorityStr = "INFO";
				break;
			case Log.WARN:
				priorityStr = "WARN";
				break;
			case Log.ERROR:
				priorityStr = "ERROR";
				break;
			default:
				priorityStr = "";
		}
		
		String path = getSavePath();
		if (path != null) 
		{
			FileWriter fw = null;
			try 
			{
				File file = new File(path);
				if (file.exists()) 
				{
					// Over the limit, the file is deleted and recreated empty, so all earlier
					// lines are lost.
					if (file.length() > MAX_LOG_SIZE) 
					{
						file.delete();
						file.createNewFile();
					}
				} 
				else 
				{
					file.createNewFile();
				}
				// true opens the file in append mode. Each call opens the file, writes one line
				// ending in CRLF and closes it; any IOException drops the line silently.
				fw = new FileWriter(path, true);
				fw.append(DateForm.format(new Date()) + "\t");
				fw.append(priorityStr + "\t");
				fw.append(tag + "\t");
				fw.append(msg + "\r\n");
				fw.flush();
			} 
			catch (IOException e) 
			{
				
			} 
			finally 
			{
				if (fw != null) 
				{
					try {
						fw.close();
					} catch (IOException e) {
						
					}
				}
			}
		}
		return 0;
	}
}
