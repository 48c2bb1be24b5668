/*
 * Holds app-wide constants: request codes, the app id, content version codes, a notification link
 * prefix, an unlimited-period value and download status labels, plus two mutable static flags
 * shared across the process.
 */
package com.valmefen.ebook.wvga22.util.config;

public class AppConfig {

    //==============================================================================================
    // 설정
    //==============================================================================================

    // 요청 할 때 사용하는 값
    public final static int REQUEST_CONTENTS = 10000;
    public final static int REQUEST_BOOKMARK_LIST = 10001;
    public final static int REQUEST_SETTING_PERMISSION = 10002;
    public final static int REQUEST_CHECK_NECESSARY_PERMISSION = 10003;
    /**
     * Request codes run consecutively from 10000; keep each one distinct so a returned code maps
     * back to exactly one request.
     */
    public final static int REQUEST_SETTING_ONE_ON_ONE = 10004;

    /**
     * Left uninitialised, so it starts false like IS_LOCKING_STATE; both are writable static state
     * seen by any code in the process, with no locking here.
     */
    public static boolean IS_SHOW_MAIN_ACTIVITY;
    public static boolean IS_LOCKING_STATE = false;
    public final static String APP_ID = "bookshopEBook";

    /**
     * Version codes are strings, so they compare with equals, not numerically.
     */
    public final static String VERSION_CODE_EPUB3 = "30";
    public final static String VERSION_CODE_DONGHWA_VILLAGE = "31";

    /**
     * Ends with "data=", so the payload is appended directly after it.
     */
    public static final String CUSTOM_NOTI_SCHEME_KEY = "bookshopebook://main_noti?data=";

    //==============================================================================================
    // 영구 무제한 일 경우 사용하는 값
    //==============================================================================================
    public final static String PERIOD_UNLIMITED = "99991231235959";

    /**
     * Callers must match these labels by their exact text.
     */
    public final static String DOWNLOAD_STATUS_SET = "세트";
    public final static String DOWNLOAD_STATUS_ING = "중지";
    public final static String DOWNLOAD_STATUS_PURCHASE = "구입";
    public final static String DOWNLOAD_STATUS_COMPLETE = "읽기";
    public final static String DOWNLOAD_STATUS_EXPIRE = "만료";
    public final static String DOWNLOAD_STATUS_RESTORE = "복원";
    public final static String DOWNLOAD_STATUS_READY = "대기";
    public final static String DOWNLOAD_STATUS_DOWN = "받기";
    public final static String DOWNLOAD_STATUS_SERIES = "시리즈";

}
