/*
 * Saves a sync position in three separate private preference files: an XPath string, a file
 * sequence kept as a string, and a percentage as a float. Each getter and setter pair uses the
 * caller's key within its own file, so one key can hold all three parts without clashing.
 */
package com.valmefen.epubreaderlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncPageInfo {

    /**
     * XPath values live in their own file, apart from the sequence and percent files below.
     */
    private static final String PREF_SYNC_PAGE_XPATH = "pref_sync_page_xpath";

    public static String getPrefSyncPageXPath(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_XPATH, 0);
        // Returns an empty string when nothing has been saved for the key.
        return pref.getString(key, "");
    }
    public static void setPrefSyncPageXPath(Context context, String key, String value){
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_XPATH, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // commit writes synchronously, blocking until the value is on disk; the other setters here
        // do the same.
        edit.commit();
    }


    /**
     * A separate file, so the same key can store a file sequence here and an XPath above
     * independently.
     */
    private static final String PREF_SYNC_PAGE_FILESEQ = "pref_sync_page_fileseq";

    public static String getPrefSyncPageFileSeq(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_FILESEQ, 0);
        // Stored as a String, with "1" when absent; callers that need a number must parse it.
        return pref.getString(key, "1");
    }
    public static void setPrefSyncPageFileSeq(Context context, String key, String seq){
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_FILESEQ, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, seq);
        edit.commit();
    }


    private static final String PREF_SYNC_PAGE_PERCENT = "pref_sync_page_percent";

    public static float getPrefSyncPagePercent(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_PERCENT, 0);
        // Returns -1 when nothing is saved; it is negative, so callers can tell a missing position
        // from any real percentage.
        return pref.getFloat(key, -1);
    }

    public static void setPrefSyncPagePercent(Context context, String key, float percent){
        SharedPreferences pref = context.getSharedPreferences(PREF_SYNC_PAGE_PERCENT, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(key, percent);
        edit.commit();
    }
}
