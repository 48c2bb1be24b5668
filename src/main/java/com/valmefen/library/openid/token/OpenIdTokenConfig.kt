/*
 * Holds the library's global mode and debug flag, plus the key suffixes that OpenIdTokenPref joins
 * with the package name.
 */
package com.valmefen.library.openid.token

object OpenIdTokenConfig {
    /* OpenId 모드 */
    internal var mode = OpenIdMode.REAL
    internal var isDebug = false
    const val SAVED_CURRENT_ID_TOKEN = "SAVED_CURRENT_ID_TOKEN"
    const val AGREE_AUTO_LOGIN = "AGREE_AUTO_LOGIN"
    const val SNS_LOGIN = "SNS_LOGIN"
    const val MEMBER_GENDER = "MEMBER_GENDER"
    const val MEMBER_BIRTH_DATE = "MEMBER_BIRTH_DATE"
    const val MEMBER_MARKETING_AGREE = "MEMBER_MARKETING_AGREE"
}
