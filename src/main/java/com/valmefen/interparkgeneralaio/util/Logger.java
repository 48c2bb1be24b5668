/*
 * Static logger that sends each message to logcat under one fixed tag, to an appended text file,
 * or to both, as two flags decide. initLogger should run first: it turns both outputs on only for
 * debuggable builds and fixes the file path, and nothing is written to the file until a path
 * exists. Every level method funnels into println, which checks the flags, and then into
 * printlnForGrandMa. That method restarts the file once it passes the size cap and appends a
 * tab-separated line of time, level, tag and message.
 */
package com.valmefen.interparkgeneralaio.util;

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

    /**
     * The shared SimpleDateFormat is not thread-safe, hence the synchronized block where it
     * formats.
     */
    private static final SimpleDateFormat DateForm = new SimpleDateFormat(
            "MM-dd HH:mm:ss:SSS");
    /**
     * Single logcat tag; the caller's tag is moved into the message text.
     */
    private static final String TAG = "GrandMa";

    private static boolean mIsAndroidLog = false;
    /**
     * File logging starts on, but writes nothing until initLogger sets mSavePath.
     */
    private static boolean mIsGrandMaLog = true;

    private static String mSavePath = null;
    /**
     * Public so DrmUtil can check it before building log strings.
     */
    public static boolean mUseLogSetting = false;
    /**
     * 5,120,000 bytes (5000 KiB); checked before each write, and a larger file is deleted and
     * started over, not rotated.
     */
    private static final long MAX_LOG_SIZE = 5120000L;

    public static String getSavePath() {
        return mSavePath;
    }

    /**
     * initLogger overwrites both flags, so this call lasts only when made after it.
     */
    public static void setLogMode(boolean isAndroidLog, boolean isSaveLog) {
        Logger.mIsAndroidLog = isAndroidLog;
        Logger.mIsGrandMaLog = isSaveLog;
    }

    /**
     * Enables logging only for debuggable builds and picks the log file path.
     *
     * @param context
     */
    public static void initLogger(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        if (ai == null)
            return;

        // FLAG_DEBUGGABLE is the bit value 2, so the masked result is 2 exactly when the flag is
        // set.
        if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2) {
            mUseLogSetting = true;
        } else {
            mUseLogSetting = false;
        }

        // The path is chosen once: the external storage root if mounted, else the app data folder;
        // for example, package p.q gives <root>/p.q.log.
        if (mSavePath == null) {
            String rootPath = "";

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                rootPath = Environment.getExternalStorageDirectory().toString();
            }

            else {
                rootPath = context.getApplicationInfo().dataDir;
            }

            mSavePath = rootPath + "/" + context.getPackageName() + ".log";
        }
        Log.d(TAG, "initLogger::mSavePath=" + mSavePath);

        // Both outputs follow the debuggable check, overriding any earlier setLogMode values.
        mIsGrandMaLog = mIsAndroidLog = mUseLogSetting;
        Log.d(TAG, "mIsAndroidLog=" + mIsAndroidLog + ", mIsGrandMaLog="
                + mIsGrandMaLog);
    }

    private Logger() {
        // 인스턴스를 만들지 못하도록 막는다..
    }

    public static int v(String tag, String msg) {
        return println(Log.VERBOSE, tag, msg);
    }

    /**
     * The Throwable forms append a newline and the stack trace to msg; a null Throwable adds only
     * the newline.
     */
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

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {

        if (tr == null) {
            return "";
        }

        Throwable t = tr;

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String log = sw.toString();
        pw.close();
        return log;
    }

    /**
     * Always returns 0, whatever was written; logcat gets the caller's tag and a tab in front of
     * the message.
     */
    public static int println(int priority, String tag, String msg) {

        if (mIsAndroidLog) {
            Log.println(priority, TAG, tag + " \t" + msg);
        }

        if (mIsGrandMaLog) {
            printlnForGrandMa(priority, tag, msg);
        }
        return 0;
    }

    /**
     * Levels other than the five below, such as ASSERT, leave the level column empty.
     */
    public static int printlnForGrandMa(int priority, String tag, String msg) {

        String priorityStr = "";
        switch (priority) {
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
        }

        if (getSavePath() != null) {
            FileWriter writer = null;
            try {
                File file = new File(getSavePath());

                // Example: a file at 5,120,001 bytes is deleted and recreated empty before this
                // message is appended.
                if (file.exists()) {
                    if (file.length() > MAX_LOG_SIZE) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    file.createNewFile();
                }

                // The file is opened in append mode and closed on every call; IOExceptions are
                // dropped and do not reach the caller.
                writer = new FileWriter(getSavePath(), true);
                String stamp;
                synchronized (DateForm) {
                    stamp = DateForm.format(new Date());
                }
                writer.append(stamp + "\t");
                writer.append(priorityStr + "\t");
                writer.append(tag + "\t");
                // Each record ends with CRLF.
                writer.append(msg + "\r\n");
                writer.flush();
            } catch (IOException e) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return 0;
    }
}
