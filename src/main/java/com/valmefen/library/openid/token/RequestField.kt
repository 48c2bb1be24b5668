/*
 * Collects wire field names for request bodies and queries, plus the Bearer prefix, whose trailing
 * space separates it from a token.
 */
package com.valmefen.library.openid.token

object RequestField {
    const val MEMBER_ID = "memId"
    const val MEMBER_PASSWORD = "memPwd"
    const val ID_TOKEN = "idToken"
    const val OS_TYPE = "osTp"
    const val PC_ID = "pcId"
    const val AUTO_LOGIN_YN = "autoLoginYn"
    const val OTP = "otp"
    const val MEM_NO = "memNo"
    const val PREFIX_USERINFO_AUTH = "Bearer "
    const val CLIENT_ID = "clientId"
    const val SNS_TP = "snsTp"
    const val RETURN_URL = "retUrl"
}
