/*
 * Holds the app's named preference store as one shared instance and defines the string keys other
 * classes use to read and write login, push, reader and lock settings in it. The member number and
 * shelf password are kept encrypted: the password setter encrypts before writing, and the getters
 * decrypt with SecurityDigest, returning a fallback value when nothing is stored.
 */
package com.valmefen.ebook.wvga22.manager;

import android.content.Context;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.util.PreferencesHelper;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;

public class AppDataPrefManager extends PreferencesHelper {

    private static volatile AppDataPrefManager sInstance;

    // 최초 설치 Flag
    public static final String FIRST_START = "firstStart";
    public static final String BADGE_COUNT = "BADGE_COUNT";
    public static final String LIST_TYPE = "LIST_TYPE";

    // SDK Push ID
    public static final String REGISTRATION_ID = "registration_id";

    public static final String USER_NAME = "username";
    public static final String MEM_NO = "mno";
    public static final String PUID = "puid";
    public static final String TID = "tid";

    public static final String WEB_COOKIE_APP_INFO = "webcookie";

    public static final String PASS = "pass";
    public static final String IS_NETWORK = "isnetwork";
    public static final String ENABLE_PASSWORD = "enablepasswd";
    public static final String PDF_ANIMATION_MODE = "PDFANIMATIONMODE";
    public static final String COMIC_READ_LEFT_TO_RIGHT = "COMIC_READ_LEFT_TO_RIGHT";
    public static final String COMIC_SCROLL_DIRECTION = "COMIC_SCROLL_DIRECTION";

    public static final String NOTI_SHOW = "NOTI_SHOW";

    public static final String LOCK_FINGERPRINT = "LOCK_FINGERPRINT";

    public static final String PUSH_UNREGI = "PUSH_UNREGI";

    public static final String HAS_PWD = "haspwd";

    public static final String COMIC_BRIGHT = "setBright";

    public static final String PDF_BRIGHT = "pdfsetBright";

    public static final String TMP_GUEST = "tmpguest";

    public static final String DRM_DB_RENEWAL = "DRM_DB_RENEWAL_";

    private static final String PREF_NAME = "InterparkPref";

    public static final String IS_SHOW_PUSH_DIALOG = " IS_SHOW_PUSH_DIALOG";

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from creating two stores.
     */
    public static AppDataPrefManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDataPrefManager.class) {
                if (sInstance == null)
                    sInstance = new AppDataPrefManager(context);
            }
        }
        return sInstance;
    }

    private AppDataPrefManager(Context context) {
        super(context, PREF_NAME);
    }

    /**
     * MEM_NO is held encrypted; this decrypts it with the endian flag false and returns an empty
     * string, not null, when the key is missing or empty.
     */
    public String getDecryptMemNo() {
        String encryptMemNo = getStringValue(MEM_NO, null);
        if (!TextUtils.isEmpty(encryptMemNo)) {
            return SecurityDigest.decryptEndian(false, encryptMemNo, "PLACEHOLDER_KEY1");
        }

        return "";
    }

    public void setShelfPassword(String inputPass) {
        setValue(PASS, SecurityDigest.encrypt(inputPass, "PLACEHOLDER_KEY2"));
    }

    /**
     * Reverses setShelfPassword using the endian flag true; unlike getDecryptMemNo it returns null
     * when no password is stored, so callers must check for null.
     */
    public String getShelfPassword() {
        String encryptPasswdStr = getStringValue(PASS, "");
        if (!TextUtils.isEmpty(encryptPasswdStr)) {
            return SecurityDigest.decryptEndian(true, encryptPasswdStr, "PLACEHOLDER_KEY2");
        }

        return null;
    }

}
