/*
 * Holds the open-ID library's shared settings: three mutable flags, plus fixed URLs, request
 * codes, preference and extra keys, error codes and dialog labels. The flags start false and are
 * plain global state with no locking, so any caller may flip them at any time. The const vals are
 * compile-time constants copied into each use site, so changing one means recompiling every
 * caller.
 */
package com.valmefen.library.openid

internal object OpenIdConfig {
    @JvmField
    var IS_OPENID_LOGIN = false
    @JvmField
    var TEST_SERVER = false
    @JvmField
    var STAGE_SERVER = false

    /**
     * This value has a leading dot and no scheme; OpenIdUtil.getTempinterparkGuest passes it to
     * CookieManager.getCookie as the URL whose cookies are read.
     */
    const val INTERPARK_HOST = ".portal.example"
    const val INTERPARK_INCORP_HOST = "https://incorp.portal.example"
    const val INTERPARK_LOGIN_TEST = "http://app.tm.portal.example/member/index.html"
    const val INTERPARK_LOGIN = "https://mobileapi.portal.example/member/index.html"
    const val INTERPARK_JOIN = "https://member.portal.example/signup"
    const val INTERPARK_JOIN_STG = "https://stg-member.portal.example/signup"
    const val INTERPARK_JOIN_AS_IS = "https://accounts.portal.example/login/form?method=memberjoin"
    const val INTERPARK_FIND_ID_TEST = "http://tm.portal.example/auth/join/find_id.html"
    const val INTERPARK_FIND_PASSWORD_TEST = "http://tm.portal.example/auth/join/find_pwd.html"
    const val INTERPARK_FIND_ID = "https://incorp.portal.example/member/matchid.do?_method=initialPopUp"
    const val INTERPARK_FIND_PASSWORD =
        "https://incorp.portal.example/member/matchpwd.do?_method=initialPopUp"
    const val KAKAO_AUTH =
        "https://incorp.portal.example/member/login.do?_method=loginKakaoAuth"
    const val NAVER_AUTH =
        "https://incorp.portal.example/member/login.do?_method=loginNaverAuth"
    const val FACEBOOK_AUTH =
        "https://incorp.portal.example/member/login.do?_method=loginFacebookAuth"
    const val PAYCO_AUTH =
            "https://incorp.portal.example/member/login.do?_method=loginPaycoAuth&tp=loginForClause"
    const val MEMBER_INFO_EDIT =
        "https://incorp.portal.example/member/memberjoin.do?_method=upMemberFront"

    /**
     * This URL ends in "memNo=", so callers append the member number straight onto the string;
     * nothing here encodes it.
     */
    const val SNS_CONNECT = "https://incorp.portal.example/member/memberjoin.do?_method=saveMemberSnsFrontNew&memNo="

    /**
     * The request codes 200, 100, 101, 102 and 299 are all distinct, so a result handler can tell
     * them apart by value alone.
     */
    const val REQ_PERMISSION_LOCATION = 200
    const val REQ_LOGIN_DATA = 100
    const val REQ_MEMBER_INFO = 101
    const val REQ_USE_WEBVIEW = 102

    // 외부저장소 사용권한 (OS 10 / 29)
    const val EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 299
    const val EXTERNAL_STORAGE_TOKEN_FILE_NAME = "interpark.mp3"
    const val EXTERNAL_STORAGE_TOKEN_FOLDER_DIR = "/.interparkGroup/"
    /**
     * The pre-10 folder has a leading and a trailing slash and the OS 10+ one has neither, so the
     * two cannot be swapped when a path is joined.
     */
    const val EXTERNAL_STORAGE_TOKEN_FOLDER_DIR_OVER_OS_10 = "Documents/interparkGroup"
    // DORM 대응
    const val INTERNAL_STORAGE_TOKEN = "INTERNAL_STORAGE_TOKEN"
    const val DORM_TARGET_URL = "DORM_TARGET_URL"
    
    /* OPEN ID PREFERENCE */
    const val OPENID_PREF_NAME = "openIdPreference"
    const val OPENID_SCHEME = "interparkopenid"
    const val URL = "url"
    const val TITLE = "TITLE"
    const val APP_AUTO_LOGIN = "appAutoLogin"
    const val IS_WITHDRAW = "IS_WITHDRAW"
    const val INTERPARKSNO = "interparkSNO"
    /**
     * These codes are Strings, unlike the Int error codes below, so they must be compared as
     * strings.
     */
    const val CHANGE_PASSWORD = "409"
    const val UNEXIST_ACCOUNT = "410"
    const val WEB_ALERT_TITLE = "포털"
    const val ALERT_OK_BUTTON = "확인"
    const val ALERT_CANCEL_BUTTON = "취소"
    const val SECTION_TYPE = "SECTION_TYPE"
    const val HOME = "home"
    const val WITHDRAW = "withdraw"
    const val CLOSE = "close"
    const val MOVE_TO_HOME = "MOVE_TO_HOME"

    // SNS Login 연동 파라미터
    const val SNS_LOGIN = "sns"
    const val SNS_LOGIN_SNS_TP = "snsTp"
    /**
     * Kept as a String because converting "00" to a number would drop the leading zero.
     */
    const val SNS_LOGIN_SNS_TP_DEFAULT = "00"
    const val SNS_LOGIN_OTP = "otp"
    const val LOGIN = "LOGIN"
    const val SNS_TYPE = "SNS_TYPE"
    const val LOGIN_DATA = "LOGIN_DATA"
    const val LOGIN_STRING_DATA = "LOGIN_STRING_DATA"
    const val MEM_STAT = "MEM_STAT"
    const val MEM_DORM_TARGET = "MEM_DORM_TARGET"

    // 휴면회원 대응 에러코드
    const val RESPONSE_ERR = 1001
    /**
     * These error codes are Ints, so they cannot be compared directly with the String codes above.
     */
    const val FIELD_ERR = 1
    const val DORM_TARGET_ERR = 1000

    // 회원 정보에 기반한 로그인을 이용할 때 사용할 PMD_SEQ의 Key
    const val PMD_KEY : String = "PMD_SEQ"

    /**
     * OpenIdUtil uses PMD_SEQ both to look up the value in the login map and as the key in the
     * openIdPreference file; PMD_KEY holds the same string.
     */
    const val PMD_SEQ = "PMD_SEQ"

    const val OS_NAME = "android"

    const val INTERPARK_APIS_HOST = "https://apis.portal.example"

    const val LIB_OPEN_ID = "openID"
}
