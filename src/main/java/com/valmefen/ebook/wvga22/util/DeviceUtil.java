/*
 * Static helpers for screen size and navigation-bar metrics, dp/px conversion, thousands-separated
 * number strings, a 16-character device identifier, app and package lookups, ringer and network
 * state, and soft keyboard control. The class holds no mutable state; its only fields are the two
 * halves of the UUID that getDeviceId passes to MediaDrm. getDeviceId falls back to getMacAddress
 * when no other source yields a value. getDeviceNickName tries the model name, then
 * getMyPhoneNumber, then getMacAddress, then ANDROID_ID, in that order.
 */
package com.valmefen.ebook.wvga22.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {

    /**
     * The most and least significant 64 bits of the UUID that getDeviceId passes to MediaDrm to
     * select the DRM scheme.
     */
    public static final long MEDIA_DRM_UUID_KEY_ONE = -1301668207276963122L;
    public static final long MEDIA_DRM_UUID_KEY_TWO = -6645017420763422227L;

    /**
     * Raw pixels from the context's DisplayMetrics, not dp.
     */
    public static int getDeviceWidthInt(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDeviceHeightInt(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // 현재 기기의 정보에 따라 네비게이션 바의 크기를 리턴
    public static int getNavigationBarHeight(Context context, int orientation) {
        // getIdentifier looks up the framework dimen by name in the "android" package. Portrait
        // reads the bar's height; any other orientation value reads its width. An id of 0 means
        // the resource is absent, so the method returns 0 instead of throwing.
        Resources resources = context.getResources();

        int id = resources.getIdentifier(
                // 세로 길이를 리턴
                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" :
                        // landscape
                        "navigation_bar_width", "dimen", "android");

        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * The framework bool config_showNavigationBar wins when it exists. When it is absent (id 0),
     * an on-screen bar is assumed if the device lacks either a hardware Back key or a hardware
     * Home key.
     */
    public static boolean isNavigationBar(Context context) {
        boolean result = false;

        Resources resources = context.getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            result = resources.getBoolean(id);
        } else {
            result = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) ||
                    !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        }
        return result;
    }

    /**
     * Divides by density and truncates toward zero; for example, 100px at density 2.75 is 36.36,
     * returned as 36.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density);
    }

    /**
     * For DIP, applyDimension multiplies by density, and the cast truncates; for example, 10dp at
     * density 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Parses the input as a long and groups it by thousands, so "1234567" gives "1,234,567" using
     * the default locale's grouping symbol. Null, empty, decimal input such as "12.5", or values
     * outside the long range throw inside the try. That exception is swallowed, so the method
     * returns "0".
     */
    public static String toNumFormat(String num) {
        String rtn = "0";

        try {
            if (num != null && num.length() > 0) {
                long num_ = Long.parseLong(num);
                rtn = new DecimalFormat("#,###").format(num_);
            }
        } catch (Exception e) {
        }
        return rtn;
    }

    /**
     * Same grouping for an int, and the sign is kept, so -1500 gives "-1,500". The method returns
     * "0" only if formatting throws.
     */
    public static String toNumFormat(int num) {
        String rtn = "0";

        try {
            rtn = new DecimalFormat("#,###").format(num);
        } catch (Exception e) {
        }
        return rtn;
    }

    /**
     * Collects candidates from MediaDrm (Android 10 and above) or the telephony device ID (below
     * 10). It also reads ANDROID_ID, picks one candidate, pads or cuts it to a fixed length, and
     * falls back to getMacAddress when nothing usable remains.
     */
    public static String getDeviceId(Context context) {
        String androidID = null;
        String L95UDID = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 안드로이드 10 이상: MediaDrm 의 기기 고유 ID 사용
            UUID widevineUuid = new UUID(MEDIA_DRM_UUID_KEY_ONE, MEDIA_DRM_UUID_KEY_TWO);
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(widevineUuid);
                // Base64 flag 0 is DEFAULT, which ends the output with a newline, and trim removes
                // it. Any failure leaves L95UDID null. The finally block closes the MediaDrm
                // whether or not reading succeeded.
                L95UDID = Base64.encodeToString(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), 0).trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaDrm != null) {
                    mediaDrm.close();
                }
            }
        } else {
            // Below Android 10, the telephony ID is read only when READ_PHONE_STATE is granted;
            // otherwise androidID stays null.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    androidID = tm.getDeviceId();
                }
            }
        }
        // Read on every call because it is the second choice after the telephony ID.
        String ANDROIDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Priority is the telephony ID, then ANDROID_ID. The MediaDrm value survives only when
        // both are null.
        String uniqueID = L95UDID;
        if (androidID != null) {
            // IMEI 가 000000 인 경우 고정 ID 를 리턴
            if (androidID.equals("000000") && androidID.length() == 6) {
                return "3333456789abcdef";
            }
            uniqueID = androidID;
        } else if (ANDROIDID != null) {
            uniqueID = ANDROIDID;
        }

        // Shorter IDs get leading zeros up to 16, so a 14-character ID gains "00". For longer IDs
        // _nFillLen is negative, so the loop does nothing and substring(0, 15) keeps the first 15
        // characters; a 20-character ID becomes 15 characters.
        if (uniqueID != null) {
            // Check ID Length
            int _nLen = uniqueID.length();
            int _nFillLen = 16 - _nLen;

            for (int i = 0; i < _nFillLen; i++) uniqueID = "0" + uniqueID;

            if (_nLen > 16) {
                uniqueID = uniqueID.substring(0, 15);
            }
        }
        // isEmpty treats null and "" alike, so any case without a value goes to getMacAddress.
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID;
        } else {
            return getMacAddress(context);
        }
    }

    /**
     * Returns "" at once on API 23 and above. Below that, if Wi-Fi is off it is switched on to
     * read the MAC, then switched off again. wifiisOnflag keeps a radio that was already on from
     * being turned off. Any exception, such as a null manager or MAC, yields "".
     */
    public static String getMacAddress(Context context) {

        try {
            if (Build.VERSION.SDK_INT>=23)
            {
                return "";
            }
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            boolean wifiisOnflag = false;
            if (!wifiManager.isWifiEnabled())
            {
                // get MAC address but wifi on
                wifiManager.setWifiEnabled(true);
                wifiisOnflag = true;
            }
            String macAddress = info.getMacAddress();
            if (wifiisOnflag)
            {
                wifiManager.setWifiEnabled(false);
            }
            // With colons stripped, "aa:bb:cc:dd:ee:ff" becomes 12 characters, and the padding
            // below makes it "0000aabbccddeeff".
            String strReturn = macAddress.replaceAll(":","");

            // Check ID Length
            int _nLen = strReturn.length();
            int _nFillLen = 16 - _nLen;
            for (int i = 0; i < _nFillLen; i++) strReturn = "0" + strReturn;

            if (_nLen > 16) {

                strReturn = strReturn.substring(0, 15);
            }
            return strReturn;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads this app's own package info with flags 0 and returns versionCode, or -1 when the
     * package manager reports the name as not found.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return pInfo.versionCode;
    }

    public static boolean checkPackageLocal(Context context, String packageName) {

        // Walks every installed package and returns on the first exact name match. A null or empty
        // packageName never matches, so it returns false after the full scan.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            if (!TextUtils.isEmpty(packageName) && packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the line-1 number, or null when the service is missing or the call throws, for
     * example a SecurityException without phone permission. The annotation only silences the lint
     * check.
     */
    @SuppressLint("MissingPermission")
    private static String getMyPhoneNumber(Context mContext) {
        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr == null) return null;
            return mTelephonyMgr.getLine1Number();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Each fallback runs only while the value so far is null or empty, and the last step assigns a
     * literal. So the result is never empty.
     */
    public static String getDeviceNickName(Context context) {
        String nickName = Build.MODEL;
        if (TextUtils.isEmpty(nickName)) {
            nickName = getMyPhoneNumber(context);
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = getMacAddress(context);
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = "No Identifier";
        }
        return nickName;
    }

    /**
     * True only for RINGER_MODE_SILENT; vibrate mode counts as not silent.
     */
    public static boolean isSilentMode(Context context){
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    // 와이파이 연결 상태 확인
    public static boolean isWifi(Context context) {
        // Counts Wi-Fi as up while it is still connecting, unlike isNetworkEnabled.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }
    /**
     * A null context gives false. Otherwise there must be an active network that is fully
     * connected; a network that is only connecting gives false.
     */
    public static boolean isNetworkEnabled(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager mConnMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnMgr.getActiveNetworkInfo();
            return null != netInfo && netInfo.isConnected();
        }
    }

    public static void showSoftKeyboard(Context context, View view){
        // A null view is a no-op. Focus is requested first because the input method attaches to
        // the focused view.
        if (view == null) return;
        view.requestFocus();
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftKeyboard(Context context, View view){
        // A null view is a no-op. Clears focus, then hides the keyboard through the view's window
        // token.
        if (view == null) return;
        view.clearFocus();
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 소프트 키보드 보이기/가리기
     */
    public static void toggleSoftKeyboard(Context context, View view) {
        // Flips the keyboard between shown and hidden based on its current state, so two calls in
        // a row return it to where it started.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }
}
