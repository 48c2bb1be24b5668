/*
 * Checks and requests runtime permissions, choosing the permission by SDK level. The phone
 * permission is READ_PHONE_STATE below Android 10 and READ_PHONE_NUMBERS from 10. Storage is
 * WRITE_EXTERNAL_STORAGE below API 30 and MANAGE_EXTERNAL_STORAGE from 30. The check methods
 * return PackageManager codes or booleans. Both request methods use
 * AppConfig.REQUEST_CHECK_NECESSARY_PERMISSION, so the activity's result handler receives that
 * code. The "necessary" check covers only the phone permission, while requestNecessaryPermissions
 * asks for phone and storage.
 */
package com.valmefen.ebook.wvga22.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.util.config.AppConfig;

/**
 * 권한에 대해 처리하기 위한 유틸
 */

public class PermissionUtil {

    // -------------------------------------------------------------------------------------------------------------------------------------//
    //# 기본적인 권한 체크 로직
    // -------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * 전화 권한 획득
     */
    public static int getPhonePermissionGranted(Context context) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for whichever phone permission
        // getPhonePermissionName picks.
        return ContextCompat.checkSelfPermission(context, getPhonePermissionName());
    }

    /**
     * 저장소 권한 획득
     */
    public static int getStoragePermissionGranted(Context context) {
        // From API 30 it reads Environment.isExternalStorageManager instead of a runtime grant,
        // and maps false to -1, the value of PERMISSION_DENIED.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return Environment.isExternalStorageManager() ? PackageManager.PERMISSION_GRANTED : -1;
        }
    }

    /**
     * 전화 권한 이름 획득
     */
    public static String getPhonePermissionName() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // 안드로이드 9 version
            return Manifest.permission.READ_PHONE_STATE;
        } else { // 안드로이드 10 version
            return Manifest.permission.READ_PHONE_NUMBERS;
        }
    }

    /**
     * 저장소 권한 이름 획득
     */
    public static String getStoragePermissionName() {
        // Uses the same API 30 split as getStoragePermissionGranted, so name and check stay
        // paired.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        }
    }

    /**
     * 전체 권한이 허락되었는지 체크함 (전화권한 미허용시 false 리턴)
     */
    public static boolean isPhonePermissionGranted(Context context) {
        // The array holds one entry. The loop returns false on the first result that is not
        // granted, so added entries would all have to pass.
        int[] permissionResult = new int[]{getPhonePermissionGranted(context)};

        for (int aPermissionResult : permissionResult) {
            if (aPermissionResult != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 필수 권한 허용이 되었는지 체크함 (전화 권한)
     */
    public static boolean isNecessaryPermissionGranted(Context context) {
        // Storage is not part of this check.
        return isPhonePermissionGranted(context);
    }

    /**
     * 마이크 권한 체크
     */
    public static boolean isRecordPermissionGranted(Context context) {
        // True only when RECORD_AUDIO is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------//
    //# 권한 요청(Dialog)
    // -------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * 전화 권한 요청.
     */
    public static void requestPhonePermissions(Activity activity) {

        // Makes no request for an activity that is finishing, so no dialog is started for a
        // closing screen.
        if (activity.isFinishing()) return;

        // Shares its request code with requestNecessaryPermissions, so the result handler cannot
        // tell the two apart by code alone.
        ActivityCompat.requestPermissions(activity, new String[] { getPhonePermissionName() }, AppConfig.REQUEST_CHECK_NECESSARY_PERMISSION);
    }

    /**
     * 필수 권한 요청
     */
    public static void requestNecessaryPermissions(Activity activity) {

        if (activity.isFinishing()) return;

        // Phone and storage are requested together in one call, and their results come back in one
        // callback in this order.
        ActivityCompat.requestPermissions(activity, new String[] {
                getPhonePermissionName(),
                getStoragePermissionName()
        }, AppConfig.REQUEST_CHECK_NECESSARY_PERMISSION);
    }

    /**
     * 모든 액티비티를 종료 시킴
     */
    public static void finishApplication(Activity activity) {
        // Finishes this activity and those below it in the task with the same affinity; the
        // process is not killed.
        ActivityCompat.finishAffinity(activity);
    }
}
