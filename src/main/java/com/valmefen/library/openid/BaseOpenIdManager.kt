/*
 * Holds the signed-in member's data, taken from an OpenID id token, and builds login request
 * bodies. getPayload parses the token body into a TokenPayload. Its encrypted claims are decrypted
 * through OpenIdSecurityDigest, and member numbers are re-encrypted from the cookie key to the
 * member key and then URL-encoded. The cookie string is built from the decrypted set_cookies claim
 * plus appInfo and the token. The member field is filled either from a token or from a result map,
 * and clearMember resets it and the gender, birth date and marketing values in OpenIdTokenPref.
 */
package com.valmefen.library.openid

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valmefen.library.openid.security.OpenIdSecurityDigest
import com.valmefen.library.openid.token.OpenIdClientId
import com.valmefen.library.openid.token.OpenIdJWTUtil
import com.valmefen.library.openid.token.OpenIdOsTp
import com.valmefen.library.openid.token.OpenIdTokenPref
import com.valmefen.library.openid.token.model.OpenIdMember
import com.valmefen.library.openid.token.model.TokenPayload
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

open class BaseOpenIdManager {

    var clientId: OpenIdClientId = OpenIdClientId.SHOP_APP
    protected var reqSite: String = "20"
    protected var pcId: String = ""
    /**
     * Embedded in the cookie string with each '|' replaced by "@@", because '|' separates cookie
     * entries; getOpenIdAppInfo turns "@@" back into '|'.
     */
    protected var appInfo: String = ""

    /**
     * The token variant of setMemberInfo replaces this object. The map variant and clearMember
     * change it in place.
     */
    var member: OpenIdMember = OpenIdMember()
        private set

    /**
     * Turns an empty re-encryption result into null, so callers can test for failure with a null
     * check.
     */
    protected fun getChangeEncrypt(data: String): String? {
        val result = changeEncrypt(data, "APP_SEED_KEY", "AUTH_KEY", "EUC-KR")

        if (result.isEmpty()) {
            return null
        }
        return result
    }

    /**
     * autoLoginYn is left out when agreeAutoLogin is null and is "Y" or "N" otherwise; retUrl is
     * always empty.
     */
    protected fun genOtpLoginParameter(
        otp: String, snsTp: String, clientId: String, pcId: String,
        agreeAutoLogin: Boolean?
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("otp", otp)
        jsonObject.addProperty("snsTp", snsTp)
        jsonObject.addProperty("clientId", clientId)
        jsonObject.addProperty("osTp", OpenIdOsTp.OS_APP.tp)
        jsonObject.addProperty("pcId", pcId)
        jsonObject.addProperty("retUrl", "")

        agreeAutoLogin?.let { jsonObject.addProperty("autoLoginYn", if (agreeAutoLogin) "Y" else "N") }

        return jsonObject
    }

    /**
     * Same layout as the OTP body, but with memId and memPwd instead of otp and snsTp.
     */
    protected fun genLoginParameter(
        id: String, pwd: String, clientId: String, pcId: String,
        agreeAutoLogin: Boolean?
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("memId", id)
        jsonObject.addProperty("memPwd", pwd)
        jsonObject.addProperty("clientId", clientId)
        jsonObject.addProperty("osTp", OpenIdOsTp.OS_APP.tp)
        jsonObject.addProperty("pcId", pcId)
        jsonObject.addProperty("retUrl", "")

        agreeAutoLogin?.let { jsonObject.addProperty("autoLoginYn", if (agreeAutoLogin) "Y" else "N") }

        return jsonObject
    }

    /**
     * Any exception from splitting or parsing a malformed token is printed and returns null, so
     * callers see a bad token as having no claims.
     */
    protected fun getPayload(idToken: String): TokenPayload? {
        return try {
            OpenIdJWTUtil.getTokenPayload(OpenIdJWTUtil.getJson(OpenIdJWTUtil.getBody(idToken)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A missing claim leaves its key with a null value. MEM_NO, TMEM_NO and HMEM_NO hold
     * URL-encoded member-key ciphertext, while TEMPINTERPARK_GUEST holds the plain decrypted mno.
     */
    protected fun getLoginDataMap(idToken: String, payload: TokenPayload): MutableMap<String, String?> {
        val resultMap = mutableMapOf<String, String?>()

        resultMap["USER_ID"] = payload.sub?.let { decrypt(it) }
        resultMap["USER_NAME"] = payload.nm?.let { decrypt(it) }
        resultMap["MEM_NO"] = payload.mno?.let { getServerSeedMemNo(it) }
        resultMap["TMEM_NO"] = payload.tmno?.let { getServerSeedMemNo(it) }
        resultMap["HMEM_NO"] = payload.hmno?.let { getServerSeedMemNo(it) }
        resultMap["MEM_GRADE"] = payload.grd?.let { decrypt(it) }
        resultMap["TEMPINTERPARK_GUEST"] = payload.mno?.let { decrypt(it) }
        resultMap["COOKIE_VAL"] = getCookieValue(idToken)

        return resultMap
    }

    private fun getInterparkTempGuest(memNo: String?): String {
        return if (memNo.isNullOrEmpty()) "" else decrypt(memNo)
    }

    /**
     * Returns the bare id token when the set_cookies claim is missing or empty.
     */
    private fun getCookieValue(idToken: String): String {
        val payload = getPayload(idToken)
        val setCookies = payload?.set_cookies?.takeIf { it.isNotEmpty() }

        return setCookies?.let {
            getCookieValues(idToken, decrypt(it))
        } ?: idToken
    }

    /**
     * For example, a decrypted claim {"a":"1","b":2} gives "a=1|b=2|appInfo=...|id_token=...",
     * since each JSON value's text has its quotes stripped. If parsing fails, the result begins
     * with "|appInfo=".
     */
    private fun getCookieValues(idToken: String, jsonString: String): String {
        var cookieValues = ""
        try {
            Gson().fromJson(jsonString, JsonObject::class.java).entrySet().forEach { entry ->
                if (cookieValues.isNotEmpty()) {
                    cookieValues += "|"
                }
                cookieValues += "${entry.key}=${entry.value.toString().replace("\"", "")}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cookieValues += "|appInfo=${this.appInfo.replace("|", "@@")}"
        cookieValues += "|id_token=${idToken}"

        return cookieValues
    }

    protected fun decrypt(data: String, key: String = "COOKIE_KEY"): String {
        return OpenIdSecurityDigest.decrypt(data, key, Charset.forName("EUC-KR"))
    }

    protected fun changeEncrypt(
        data: String,
        beforeKey: String = "COOKIE_KEY",
        afterKey: String = "MEMBER_KEY",
        charSet: String = "UTF-8"
    ): String {
        // The input is always decrypted as UTF-8, and charSet only affects the re-encryption.
        return OpenIdSecurityDigest.encrypt(
            OpenIdSecurityDigest.decrypt(data, beforeKey, Charset.forName("UTF-8")),
            afterKey,
            Charset.forName(charSet)
        )
    }

    // keeps the first six fields of the app info and appends the device manufacturer
    protected fun getOpenIdAppInfo(appInfo: String): String {
        // Example: "a@@b|c|d|e|f|g|h" becomes "a|b|c|d|e|f|g|h", is cut to "a|b|c|d|e|f", and then
        // gains "|" plus the manufacturer.
        val resultBuilder = StringBuilder()
        val restoredAppInfo = appInfo.replace("@@", "|")

        restoredAppInfo.split("|").filterIndexed { index, _ -> index < 6 }.joinToString("|") { it }
            .apply { resultBuilder.append(this) }

        resultBuilder.append("|").append(Build.MANUFACTURER)

        return resultBuilder.toString()
    }

    /**
     * Empty input, or any exception while converting, returns "". Newlines are removed before
     * URL-encoding so the value holds no line breaks.
     */
    private fun getServerSeedMemNo(memNo: String): String {
        var encryptedMemNo = ""
        if (memNo.isEmpty()) {
            return encryptedMemNo
        }
        try {
            encryptedMemNo = URLEncoder.encode(
                changeEncrypt(memNo, "COOKIE_KEY", "MEMBER_KEY").replace("\n", ""),
                "UTF-8"
            ).trim()
        } catch (e: Exception) {
        }
        return encryptedMemNo
    }

    /**
     * A bad token or a missing mno claim gives "".
     */
    internal fun getMemNoFromIdToken(idToken: String): String {
        val payload = getPayload(idToken)
        val mno = payload?.mno ?: ""
        return getServerSeedMemNo(mno)
    }

    fun removeToken(context: Context) {
        // An empty stored token is what isLoggedIn reads as signed out.
        OpenIdTokenPref.setCurrentIdToken(context, "")
    }

    fun isLoggedIn(context: Context?): Boolean {
        return isLoggedIn(OpenIdTokenPref.getCurrentIdToken(context))
    }

    private fun isLoggedIn(idToken: String): Boolean {
        return idToken.isNotEmpty()
    }

    fun isAgreeAutoLogin(context: Context?): Boolean = OpenIdTokenPref.isAgreeAutoLogin(context)

    protected fun setMemberInfo(context: Context?) {
        setMemberInfo(context, OpenIdTokenPref.getCurrentIdToken(context))
    }

    /**
     * The sign-in check reads the stored token, not idToken. If nothing is stored, the member is
     * cleared. If only idToken is empty, the member is left unchanged. Missing claims are
     * decrypted from "".
     */
    protected fun setMemberInfo(context: Context?, idToken: String) {
        if (!isLoggedIn(context)) {
            clearMember(context)
            return
        }

        if (idToken.isEmpty()) {
            return
        }

        val payload = getPayload(idToken)
        val id = decrypt(payload?.sub ?: "")
        val name = decrypt(payload?.nm ?: "")
        val no = decrypt(payload?.mno ?: "")
        val encryptedNo = getServerSeedMemNo(payload?.mno ?: "")
        val ticketNo = decrypt(payload?.hmno ?: "")
        val ticketEncryptedNo = getServerSeedMemNo(payload?.hmno ?: "")
        val tourNo = decrypt(payload?.tmno ?: "")
        val tourEncryptedNo = getServerSeedMemNo(payload?.tmno ?: "")
        val grade = decrypt(payload?.grd ?: "")
        val gender = OpenIdTokenPref.getMemberGender(context)
        val birthDate = OpenIdTokenPref.getMemberBirthDate(context)
        val cookieVal = getCookieValue(idToken)
        val tempGuest = decrypt(payload?.mno ?: "")
        // Here the value is the raw mno claim URL-encoded, whereas the map variant encrypts the
        // plain value with COOKIE_KEY.
        val tempGuestEncrypted = URLEncoder.encode(payload?.mno ?: "", "UTF-8").trim()
        val marketingYn = OpenIdTokenPref.getMemberMarketingAgreeYn(context)
        member = OpenIdMember(
            id, name, no, encryptedNo, ticketNo, ticketEncryptedNo, tourNo, tourEncryptedNo, grade, gender,
            birthDate, cookieVal, tempGuest, tempGuestEncrypted, marketingYn
        )

        DLog.d("setMemberInfo idToken :: $member")
    }

    /**
     * With isUpdate false the member is cleared first. Only non-empty entries overwrite fields, so
     * an update keeps earlier values. Member numbers are expected in the form getServerSeedMemNo
     * produces: they are URL-decoded and then decrypted with MEMBER_KEY.
     */
    protected fun setMemberInfo(context: Context?, isUpdate: Boolean, resultMap: Map<String, String?>) {
        if (!isUpdate) {
            clearMember(context)
        }

        (resultMap["USER_ID"])?.takeIf { it.isNotEmpty() }?.let { member.id = it }
        (resultMap["USER_NAME"])?.takeIf { it.isNotEmpty() }?.let { member.name = it }
        (resultMap["MEM_NO"])?.takeIf { it.isNotEmpty() }?.let {
            member.no = decrypt(URLDecoder.decode(it, "UTF-8"), "MEMBER_KEY")
            member.encryptedNo = it
        }
        (resultMap["HMEM_NO"])?.takeIf { it.isNotEmpty() }?.let {
            member.ticketNo = decrypt(URLDecoder.decode(it, "UTF-8"), "MEMBER_KEY")
            member.ticketEncryptedNo = it
        }
        (resultMap["TMEM_NO"])?.takeIf { it.isNotEmpty() }?.let {
            member.tourNo = decrypt(URLDecoder.decode(it, "UTF-8"), "MEMBER_KEY")
            member.tourEncryptedNo = it
        }
        (resultMap["MEM_GRADE"])?.takeIf { it.isNotEmpty() }?.let { member.grade = it }
        (resultMap["MEM_SEX"])?.takeIf { it.isNotEmpty() }?.let {
            // Gender, birth date and marketing consent are also saved to preferences, because the
            // token variant reads them from there.
            member.gender = it
            OpenIdTokenPref.setMemberGender(context, it)
        }
        (resultMap["MEM_BIRTH_DATE"])?.takeIf { it.isNotEmpty() }?.let {
            member.birthDate = it
            OpenIdTokenPref.setMemberBirthDate(context, it)
        }
        (resultMap["TEMPINTERPARK_GUEST"])?.takeIf { it.isNotEmpty() }?.let {
            member.tempGuest = it
            member.tempGuestEncrypted =
                URLEncoder.encode(OpenIdSecurityDigest.encrypt(it, "COOKIE_KEY", Charset.forName("EUC-KR")), "UTF-8")
                    .trim()
        }
        (resultMap["COOKIE_VAL"])?.takeIf { it.isNotEmpty() }?.let { member.cookieVal = it }
        (resultMap["MARKETING_AGREE_YN"])?.takeIf { it.isNotEmpty() }?.let {
            member.marketingYn = it
            OpenIdTokenPref.setMemberMarketingAgreeYn(context, it)
        }

        DLog.d("setMemberInfo resultMap :: $member")
    }

    fun getMember(key: String): String {
        return member.getValue(key)
    }

    /**
     * Stores the default preference values "N", "1900" and "".
     */
    protected fun clearMember(context: Context?) {
        member.clear()
        OpenIdTokenPref.setMemberGender(context, "N")
        OpenIdTokenPref.setMemberBirthDate(context, "1900")
        OpenIdTokenPref.setMemberMarketingAgreeYn(context, "")
    }
}
