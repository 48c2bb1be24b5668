/*
 * Stores three user identifiers (puid, enmemno, memno) as strings in a private preference file
 * named pref_user_info. Each has a static getter, which returns an empty string when nothing is
 * saved, and a setter that commits synchronously.
 */
package com.valmefen.epubreaderlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
    // 유저 정보 저장
    private static final String PREF_USER_INFO = "pref_user_info";
    /**
     * Each key stores a single string in the shared PREF_USER_INFO file.
     */
    private static final String KEY_PUID = "key_puid";
    private static final String KEY_ENMEMNO = "key_enmemno";
    private static final String KEY_MEMNO = "key_memno";


    public static String getPrefPuid(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        // An empty string, not null, means no puid has been saved.
        return pref.getString(KEY_PUID, "");
    }
    public static void setPrefPuid(Context context, String puid){
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_PUID, puid);
        // commit blocks until the value is written, so a getter called right after returns the new
        // puid; the other setters work the same way.
        edit.commit();
    }


    public static String getPrefEnmemno(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        // Returns "" if enmemno was never set.
        return pref.getString(KEY_ENMEMNO, "");
    }
    public static void setPrefEnmemno(Context context, String enmemno){
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_ENMEMNO, enmemno);
        edit.commit();
    }


    public static String getPrefMemno(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        // Returns "" if memno was never set.
        return pref.getString(KEY_MEMNO, "");
    }
    public static void setPrefMemno(Context context, String memno){
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_MEMNO, memno);
        edit.commit();
    }
}
