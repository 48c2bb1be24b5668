/*
 * Exposes a singleton entry point for member login: configuration setters, password login, OTP
 * login, stored-token checks, logout, web view launchers and marketing consent updates. init must
 * run before the network methods, because it fills clientId, pcId, appInfo and reqSite on the base
 * class, and the requests read them. Each network method enqueues an asynchronous Retrofit call.
 * Its callbacks turn the server's code field into either a result map passed to the listener's
 * onSuccess or a numeric code passed to onFailed. A successful login goes through one chain: store
 * the ID token, decode its payload, fetch user info with the access token, optionally fetch
 * marketing consent, then hand back the merged map. OpenIdConfig.IS_OPENID_LOGIN is shared state
 * that lets only one OTP login run at a time.
 */
package com.valmefen.library.openid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.google.gson.JsonObject
import com.valmefen.library.openid.joinwebview.JoinWebViewActivity
import com.valmefen.library.openid.joinwebview.WebViewPopupManager
import com.valmefen.library.openid.kibana.KibanaCall
import com.valmefen.library.openid.network.NetworkManager
import com.valmefen.library.openid.token.OpenIdClientId
import com.valmefen.library.openid.token.OpenIdMode
import com.valmefen.library.openid.token.OpenIdOsTp
import com.valmefen.library.openid.token.OpenIdTokenConfig
import com.valmefen.library.openid.token.OpenIdTokenPref
import com.valmefen.library.openid.token.TokenStorageManager
import com.valmefen.library.openid.token.model.LoginOtp
import com.valmefen.library.openid.token.model.MktAgreeInfoResponse
import com.valmefen.library.openid.token.model.MktAgreeResult
import com.valmefen.library.openid.token.model.OpenIdResponse
import com.valmefen.library.openid.token.model.TokenPayload
import com.valmefen.library.openid.token.model.UserInfoResponse

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OpenIdManager : BaseOpenIdManager() {

    /**
     * The password login shows these two texts in a short toast when encrypting the id or the
     * password yields null.
     */
    private val EMPTY_INPUT_ID = "아이디를 입력해주세요"
    private val EMPTY_INPUT_PWD = "비밀번호를 입력해주세요"

    /**
     * Sets the client identity that later requests use. A null deviceId or appInfo keeps whatever
     * value was set before, so calling this again with nulls does not clear them.
     */
    @JvmStatic
    fun init(context: Context, clientId: OpenIdClientId, deviceId: String?, appInfo: String?) {
        this.clientId = clientId
        deviceId?.let { this.pcId = it }
        appInfo?.let { this.appInfo = it }

        DLog.d("OpenIdManager init clientId = ${clientId.id}, pcId = $pcId, appInfo = $appInfo")
        // Because this when is used as an expression, Kotlin requires it to cover every
        // OpenIdClientId constant. A new enum entry will not compile until it gets a code here.
        // reqSite is later sent with the marketing consent lookup.
        reqSite = when (clientId) {
            OpenIdClientId.SHOP_APP   -> "20"
            OpenIdClientId.PET_APP    -> "22"
            OpenIdClientId.BOOK_APP   -> "30"
            OpenIdClientId.EBOOK_APP  -> "31"
            OpenIdClientId.TICKET_APP -> "50"
            OpenIdClientId.MTICKET_APP -> "51"
            OpenIdClientId.PLAYDB_APP -> "54"
            OpenIdClientId.TOUR_APP   -> "60"
            OpenIdClientId.AIR_APP    -> "61"
            OpenIdClientId.CHECKIN_APP -> "62"
        }

        // Runs after clientId and reqSite are assigned, so member setup sees the new client.
        setMemberInfo(context)
    }

    /**
     * A null deviceId is ignored and the previous pcId stays in place.
     */
    @JvmStatic
    fun setDeviceId(deviceId: String?) {
        deviceId?.let { pcId = it }
    }

    /**
     * Persists the auto-login choice in preferences. The OTP login later reads it back through
     * isAgreeAutoLogin.
     */
    @JvmStatic
    fun setAutoLoginAgreeFlag(context: Context?, agreeAutoLogin: Boolean) {
        OpenIdTokenPref.setAgreeAutoLogin(context, agreeAutoLogin)
        DLog.d("자동 로그인 사용 :: $agreeAutoLogin");
    }

    /**
     * One switch turns on both the DLog output and the token module's debug flag, so the two
     * loggers stay in step.
     */
    @JvmStatic
    fun showLog(isLog: Boolean) {
        DLog.showLog = isLog
        OpenIdTokenConfig.isDebug = isLog
    }

    /**
     * Switches the token module between DEV and REAL mode and sets the matching test-server flag
     * in OpenIdConfig. Both flags change together.
     */
    @JvmStatic
    fun setTest(isTest: Boolean) {
        OpenIdTokenConfig.mode = if (isTest) {
            OpenIdMode.DEV
        } else {
            OpenIdMode.REAL
        }

        OpenIdConfig.TEST_SERVER = isTest
    }

    /**
     * Only sets the staging flag. It does not change the mode that setTest chooses.
     */
    @JvmStatic
    fun setJoinStagingMode(isStaging: Boolean) {
        OpenIdConfig.STAGE_SERVER = isStaging
    }

    @JvmStatic
    fun setEgsInfo(deviceId: String?, sectionType: String?) {
        KibanaCall.getInstance()
                .setEgsInfo(deviceId, sectionType)
    }

    @JvmStatic
    fun egsLoginScreen() {
        KibanaCall.getInstance()
                .callScreenName("login", "")
    }

    /**
     * Opens the join web view for an SNS login. Request code 100 is the same one the join and
     * find-id/password screens use, so the caller's onActivityResult must tell them apart by other
     * means. A null activity builds the intent but starts nothing.
     */
    @JvmStatic
    fun loginSNSWebView(activity: Activity?, snsType: String?, sectionType: String?) {
        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("SNS_TYPE", snsType)
        intent.putExtra("SECTION_TYPE", sectionType)

        activity?.startActivityForResult(intent, 100)
    }

    /**
     * Password login. Both credentials are encrypted first. The listener then receives
     * onFailed(1003) for a null encryption result, onFailed(1001) or the server code for an HTTP
     * error, onFailed(1002) for a transport failure, and otherwise onSuccess with a map whose
     * RES_CODE holds the outcome.
     */
    @JvmStatic
    fun interparkLogin(context: Context?, memberId: String, memberPassword: String, deviceId: String, agreeAutoLogin: Boolean, listener: InterparkAPIListener?) {
        // Newlines are removed before encrypting and again from the encrypted text, so the value
        // sent is always a single line. A null result is treated as a missing id.
        val id: String? = getChangeEncrypt(memberId.replace("\n", ""))?.replace("\n", "")
        if (id == null) {
            Toast.makeText(context, EMPTY_INPUT_ID, Toast.LENGTH_SHORT).show()
            listener?.onFailed(1003)
            return
        }

        val passwd: String? = getChangeEncrypt(memberPassword.replace("\n", ""))?.replace("\n", "")
        if (passwd == null) {
            Toast.makeText(context, EMPTY_INPUT_PWD, Toast.LENGTH_SHORT).show()
            listener?.onFailed(1003)
            return
        }

        // These two calls must come before genLoginParameter, which reads pcId, so the new device
        // id goes into this request.
        setDeviceId(deviceId)
        setAutoLoginAgreeFlag(context, agreeAutoLogin)

        val objRequest: JsonObject = genLoginParameter(id, passwd, clientId.id, pcId, agreeAutoLogin);

        KibanaCall.getInstance()
                .callActionEvent("login", "login_basic")

        // The trailing 1 is passed to NetworkManager.getInstance as given. The same host and
        // argument appear on every login, OTP, token and user-info call in this object.
        NetworkManager.getInstance("https://apis.openid.example", 1)
                .login(getOpenIdAppInfo(appInfo), objRequest)
                .enqueue(object : Callback<OpenIdResponse> {
                    override fun onResponse(call: Call<OpenIdResponse>, response: Response<OpenIdResponse>) {
                        DLog.d("tokenLogin response: ${response.body()}")
                        // Without a context, no token can be stored, so the response is dropped
                        // and the listener is never called.
                        if (context == null) return

                        if (response.isSuccessful) {
                            // LinkedHashMap keeps insertion order, so toString lists RES_CODE and
                            // RES_MESSAGE first, followed by any keys added later.
                            val loginDataMap: MutableMap<String, String?> = LinkedHashMap()
                            loginDataMap["RES_CODE"] = response.body()?.code
                            loginDataMap["RES_MESSAGE"] = response.body()?.message

                            // "00" starts the full completion chain, and the listener hears only
                            // after user info and consent lookups finish. "05" opens the
                            // dormant-account page. Any other code, such as "03", is logged as
                            // login_fail_03 and still reported through onSuccess with RES_CODE
                            // "03".
                            when (response.body()?.code) {
                                "00" -> onLoginCompleted(context, response.body()?.code, response.body()?.idToken, loginDataMap) { resultMap ->
                                    setMemberInfo(context, false, resultMap)
                                    listener?.onSuccess(resultMap, resultMap.toString())
                                }
                                "05" -> onLoginDormTarget(context, response.body()?.dormTargetUrl) {
                                    // onLoginDormTarget calls this only when the URL is non-empty
                                    // and the context is a live Activity. In every other case the
                                    // listener gets no call.
                                    listener?.onFailed(1000)
                                }
                                else      -> {
                                    KibanaCall.getInstance()
                                            .callActionEvent("login", "login_fail_${response.body()?.code}")

                                    listener?.let {
                                        it.onSuccess(loginDataMap, loginDataMap.toString())
                                    }
                                }
                            }
                        } else {
                            // This is the HTTP error path. If the body yields no code, the failure
                            // is reported as 1001.
                            val errCode = response.body()?.code?.toInt() ?: 1001
                            doLoginApiFailed(errCode, listener)
                        }
                    }

                    override fun onFailure(call: Call<OpenIdResponse>, t: Throwable) {
                        DLog.e("tokenLogin error: ${t.message}")
                        t.printStackTrace()
                        doLoginApiFailed(1002, listener)
                    }
                })
    }

    @JvmStatic
    fun interparkOtpLogin(context: Context?, otp: String, snsTp: String, listener: InterparkAPIListener? = null) {
        // The auto-login flag comes from preferences, not from a parameter. setAutoLoginAgreeFlag
        // must have stored it earlier.
        val autoLogin = isAgreeAutoLogin(context)
        // While one OTP login is running, a second call returns silently and notifies no listener.
        // Every branch below sets the flag back to false so that later calls can proceed.
        if (!OpenIdConfig.IS_OPENID_LOGIN) {
            OpenIdConfig.IS_OPENID_LOGIN = true

            val objRequest: JsonObject = genOtpLoginParameter(otp, snsTp, clientId.id, pcId, autoLogin);

            NetworkManager.getInstance("https://apis.openid.example", 1)
                    .otpLogin(getOpenIdAppInfo(appInfo), objRequest)
                    .enqueue(object : Callback<OpenIdResponse> {

                        override fun onResponse(call: Call<OpenIdResponse>, response: Response<OpenIdResponse>) {
                            DLog.d("OTP Login response: ${response.body()}")
                            if (context == null) return

                            if (response.isSuccessful) {
                                when (response.body()?.code) {
                                    "00" -> {
                                        // Only a non-null idToken enters the sync completion
                                        // chain. A "00" with no token falls through to failure
                                        // code 1005.
                                        response.body()?.idToken?.let {
                                            onLoginSyncCompleted(context, it) { resultMap ->
                                                setMemberInfo(context, false, resultMap)
                                                listener?.onSuccess(resultMap, resultMap.toString())
                                            }

                                            // The flag is cleared here because the early return
                                            // skips the reset at the end of onResponse.
                                            OpenIdConfig.IS_OPENID_LOGIN = false
                                            return
                                        }

                                        doLoginApiFailed(1005, listener)
                                    }

                                    "01" -> {
                                        // A server "01" is reported as success with RES_CODE
                                        // "409". The stored-token check uses the same value for
                                        // its "01" and "02".
                                        val loginDataMap = LinkedHashMap<String, String?>()
                                        loginDataMap["RES_CODE"] = "409"
                                        loginDataMap["RES_MESSAGE"] = response.body()?.message
                                        listener?.onSuccess(loginDataMap, loginDataMap.toString())

                                        // The web view hosting the OTP flow is closed, and its
                                        // popups cleared, only when it is still open. Other
                                        // contexts are left alone.
                                        if (context is JoinWebViewActivity && !context.isFinishing) {
                                            WebViewPopupManager.getInstance().clear()
                                            context.finish()
                                        }
                                    }

                                    "05" -> {
                                        // This opens the dormant-account page and also reports
                                        // failure 1005, so the listener always hears from this
                                        // branch.
                                        onLoginSyncDormTarget(context, response.body()?.dormTargetUrl)
                                        doLoginApiFailed(1005, listener)
                                    }

                                    else      -> {
                                        doLoginApiFailed(response.body()?.code?.toInt() ?: 1005, listener)

                                        if (context is JoinWebViewActivity && !context.isFinishing) {
                                            WebViewPopupManager.getInstance().clear()
                                            context.finish()
                                        }
                                    }
                                }
                            } else {
                                // This is the HTTP error path. It behaves like the unknown-code
                                // branch, with 1005 as the default when no code can be read.
                                doLoginApiFailed(response.body()?.code?.toInt() ?: 1005, listener)

                                if (context is JoinWebViewActivity && !context.isFinishing) {
                                    WebViewPopupManager.getInstance().clear()
                                    context.finish()
                                }
                            }

                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }

                        // Transport failure: report 1005, close the hosting web view if it is
                        // still open, and release the single-flight flag.
                        override fun onFailure(call: Call<OpenIdResponse>, t: Throwable) {
                            DLog.e("OTP Login error: ${t.message}")
                            t.printStackTrace()

                            doLoginApiFailed(1005, listener)

                            if (context is JoinWebViewActivity && !context.isFinishing) {
                                WebViewPopupManager.getInstance().clear()
                                context.finish()
                            }

                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }
                    })
        }
    }

    /**
     * Asks the server for a one-time password tied to a member number, then chains into the OTP
     * login with snsTp "00". The result reaches the listener through that second call.
     */
    @JvmStatic
    fun interparkOtpLoginByMemNo(context: Context, memNo: String, listener: InterparkAPIListener?) {
        var memberNo = memNo
        // The member number is encrypted, stripped of newlines, URL-encoded, then trimmed, in that
        // order, before it is placed in the request.
        memberNo = changeEncrypt(memberNo, "YOUR_16_CHAR_KEY", "YOUR_ENCRYPT_IV")
        memberNo = URLEncoder.encode(memberNo.replace("\n", ""), "UTF-8").trim()

        NetworkManager.getInstance("https://apis.openid.example", 1)
                .getOtp(getOpenIdAppInfo(appInfo), memberNo)
                .enqueue(object : Callback<LoginOtp> {
                    override fun onResponse(call: Call<LoginOtp>, response: Response<LoginOtp>) {
                        DLog.d("getOTP response: ${response.body()}")
                        // "00" with an otp chains into the OTP login, and "00" without one fails
                        // with 1004. "01" is reported as onSuccess with RES_CODE "410". Other
                        // codes fail with the parsed code, or with 1004 when there is no body.
                        when (response.body()?.code) {
                            "00" -> if (response.body()?.otp != null) {
                                val otp = response.body()!!.otp
                                        ?: throw NullPointerException()
                                interparkOtpLogin(context, otp, "00", listener)
                                return
                            } else {
                                doLoginApiFailed(1004, listener)
                                return
                            }
                            "01" -> {
                                val loginDataMap = LinkedHashMap<String, String?>()
                                loginDataMap["RES_CODE"] = "410"
                                loginDataMap["RES_MESSAGE"] = response.body()?.message
                                listener?.onSuccess(loginDataMap, loginDataMap.toString())
                            }
                            else  -> {
                                val errCode = response.body()?.code?.toInt() ?: 1004
                                doLoginApiFailed(errCode, listener)
                            }
                        }
                    }

                    override fun onFailure(call: Call<LoginOtp>, t: Throwable) {
                        DLog.e("getOTP error: ${t.message}")
                        t.printStackTrace()
                        doLoginApiFailed(1004, listener)
                    }
                })
    }

    /**
     * Checks the stored ID token by asking for a reissue. Without a stored token it falls back to
     * the OTP login by member number, or to onFailed(2001) when memNo is also null or empty.
     */
    @JvmStatic
    fun interparkMemberStatus(context: Context?, memNo: String?, deviceId: String, listener: InterparkAPIListener?) {
        if (context == null) return

        val currentIdToken = OpenIdTokenPref.getCurrentIdToken(context)

        if (currentIdToken.isNullOrEmpty()) {
            // 저장된 토큰이 없으면 회원번호로 OTP 로그인
            if (!memNo.isNullOrEmpty()) {
                interparkOtpLoginByMemNo(context, memNo, listener)
            } else {
                listener?.onFailed(2001)
            }

            return
        }

        // Only the device id is updated here. Unlike the password login, the auto-login flag is
        // left unchanged.
        setDeviceId(deviceId)

        val objRequest: JsonObject = JsonObject()
        objRequest.addProperty("idToken", currentIdToken)
        objRequest.addProperty("osTp", OpenIdOsTp.OS_APP.tp)

        NetworkManager.getInstance("https://apis.openid.example", 1)
                .reissue(getOpenIdAppInfo(appInfo), objRequest)
                .enqueue(object : Callback<OpenIdResponse> {

                    override fun onResponse(call: Call<OpenIdResponse>, response: Response<OpenIdResponse>) {
                        DLog.d("checkTokenValidation response: ${response.body()}")

                        // Success maps server codes to RES_CODE values: "00" runs the member-check
                        // completion, "01" and "02" become "409", "05" becomes "410", and any
                        // other code passes through unchanged via onSuccess.
                        response.takeIf { response.isSuccessful }?.let {
                            val loginDataMap: MutableMap<String, String?> = LinkedHashMap()
                            loginDataMap["RES_CODE"] = response.body()?.code
                            loginDataMap["RES_MESSAGE"] = response.body()?.message

                            when (response.body()?.code) {
                                "00" -> onMemberCheckCompleted(context, response.body()?.idToken, loginDataMap) { resultMap ->
                                    setMemberInfo(context, true, resultMap)
                                    listener?.onSuccess(resultMap, resultMap.toString())
                                }

                                "01", "02" -> {
                                    loginDataMap["RES_CODE"] = "409"
                                    listener?.onSuccess(loginDataMap, loginDataMap.toString())
                                }

                                "05" -> {
                                    loginDataMap["RES_CODE"] = "410"
                                    listener?.onSuccess(loginDataMap, loginDataMap.toString())
                                }

                                else      -> {
                                    listener?.onSuccess(loginDataMap, loginDataMap.toString())
                                }
                            }

                            return
                        }

                        // This is the HTTP error path. The server code is used if it can be read,
                        // otherwise 1001.
                        val errCode = response.body()?.code?.toInt() ?: 1001
                        listener?.onFailed(errCode)
                    }

                    override fun onFailure(call: Call<OpenIdResponse>, t: Throwable) {
                        DLog.e("checkTokenValidation error: ${t.message}")
                        t.printStackTrace()
                        listener?.onFailed(1002)
                    }
                })
    }

    /**
     * Starts the join web view with SNS_TYPE "00" and request code 100, after logging a memberjoin
     * action event.
     */
    @JvmStatic
    fun startInterparkJoinWebView(activity: Activity?, sectionType: String?) {
        KibanaCall.getInstance()
                .callActionEvent("login", "memberjoin")

        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("SNS_TYPE", "00")
        intent.putExtra("SECTION_TYPE", sectionType)

        activity?.startActivityForResult(intent, 100)
    }

    @JvmStatic
    fun startInterparkFindIdWebView(activity: Activity?) {
        KibanaCall.getInstance()
                .callActionEvent("login", "find_id")

        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("url", "https://member.openid.example/member/matchid.do?_method=initialPopUp")

        activity?.startActivityForResult(intent, 100)
    }

    @JvmStatic
    fun startInterparkFindPasswordWebView(activity: Activity?) {
        KibanaCall.getInstance()
                .callActionEvent("login", "find_pw")

        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("url", "https://member.openid.example/member/matchpwd.do?_method=initialPopUp")

        activity?.startActivityForResult(intent, 100)
    }

    /**
     * Uses request code 101, so the caller can tell this result apart from the login-related
     * screens that use 100.
     */
    @JvmStatic
    fun startMemberInfoEdit(activity: Activity?) {
        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("url", "https://member.openid.example/member/memberjoin.do?_method=upMemberFront")
        intent.putExtra("SNS_TYPE", "01")

        activity?.startActivityForResult(intent, 101)
    }

    fun useOpenIdWebView(activity: Activity?, url: String?) {
        val intent = Intent(activity, JoinWebViewActivity::class.java)
        intent.putExtra("url", url)

        activity?.startActivityForResult(intent, 102)
    }

    /**
     * Logs out the stored token. Without a stored token it fails with 1003 at once and sends no
     * request.
     */
    @JvmStatic
    fun interparkTokenLogout(context: Context, listener: InterparkAPIListener?) {
        val currentIdToken = OpenIdTokenPref.getCurrentIdToken(context)

        if (currentIdToken.isNullOrEmpty()) {
            listener?.onFailed(1003)
            return
        }

        val objRequest = JsonObject();
        objRequest.addProperty("idToken", currentIdToken)

        NetworkManager.getInstance("https://apis.openid.example", 1)
                .logout(getOpenIdAppInfo(appInfo), objRequest)
                .enqueue(object : Callback<OpenIdResponse> {

                    override fun onResponse(call: Call<OpenIdResponse>, response: Response<OpenIdResponse>) {
                        DLog.d("tokenLogout response: ${response.body()}")

                        // Local token and member data are cleared on every response, even an
                        // error, and before the listener is called. The device therefore ends up
                        // logged out whatever the server answers.
                        removeToken(context)
                        clearMember(context)

                        response.takeIf { response.isSuccessful }?.let {
                            when (response.body()?.code) {
                                "00", "01", "02" -> {
                                    listener?.onSuccess(null, it.body().toString())
                                    return
                                }
                            }

                            val errCode = response.body()?.code?.toInt() ?: 1001
                            listener?.onFailed(errCode)
                            return
                        }

                        // This is the HTTP error path. The server code is used if it can be read,
                        // otherwise 1001.
                        listener?.onFailed(response.body()?.code?.toInt() ?: 1001)
                    }

                    override fun onFailure(call: Call<OpenIdResponse>, t: Throwable) {
                        DLog.e("tokenLogout error: ${t.message}")
                        t.printStackTrace()
                        removeToken(context)
                        clearMember(context)
                        listener?.onFailed(1002)
                    }
                })
    }

    /**
     * Fetches the user profile with the decrypted access token as a Bearer header. The callback
     * gets 0 with the body, or 1001 with null on an empty body or a transport failure. If the
     * payload has no access token, no request is made and the callback never runs.
     */
    private fun getInterparkUserInfo(payload: TokenPayload, onCallback: (Int, UserInfoResponse?) -> Unit) {
        payload.access_token?.let {
            NetworkManager.getInstance("https://apis.openid.example", 1)
                    .userinfo("Bearer " + decrypt(it))
                    .enqueue(object : Callback<UserInfoResponse> {
                        override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                            DLog.d("userinfo response: ${response.body()}")
                            response.body()?.let {
                                onCallback(0, it)
                            } ?: onCallback(1001, null)
                        }

                        override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                            DLog.e("userinfo error: ${t.message}")
                            onCallback(1001, null)
                        }
                    })
        }
    }

    /**
     * Only SHOP_APP clients look up marketing consent. Every other client gets null synchronously,
     * so no MARKETING_AGREE_YN key is added for them.
     */
    private fun getInterparkMarketingAgreeState(memNo: String?, callback: (String?) -> Unit) {
        if (clientId != OpenIdClientId.SHOP_APP) {
            callback(null)
            return
        }

        // reqSite comes from init, so this lookup depends on init having run with the same client.
        NetworkManager.getInstance("https://apis.openid.example", 1)
                .getMktAgreeInfo(memNo, reqSite, "MA")
                .enqueue(object : Callback<MktAgreeInfoResponse> {
                    override fun onResponse(call: Call<MktAgreeInfoResponse>, response: Response<MktAgreeInfoResponse>) {
                        DLog.d("marketing agree info response: ${response.body()}")
                        callback(response.body()?.result)
                    }

                    override fun onFailure(call: Call<MktAgreeInfoResponse>, t: Throwable) {
                        DLog.e("marketing agree info error: ${t.message}")
                        callback(null)
                    }
                })
    }

    /**
     * Opens the dormant-account URL in a new web view and then runs the callback. Both steps
     * happen only for a non-empty URL and a live Activity.
     */
    private fun onLoginDormTarget(context: Context, url: String?, callback: () -> Unit) {
        url?.let {
            if (it.isNotEmpty()) {
                if (context is Activity && !context.isFinishing) {
                    val intent = Intent(context, JoinWebViewActivity::class.java)
                    intent.putExtra("url", it)
                    context.startActivity(intent)

                    callback()
                }
            }
        }
    }

    /**
     * Completes a password login. A missing token or an undecodable payload gives RES_CODE "99"
     * with a null message. Otherwise the token is stored, login and user-info fields are merged
     * in, RES_CODE becomes "200", and the callback runs once the optional consent lookup returns.
     */
    private fun onLoginCompleted(context: Context, errCode: String?, token: String?, resultMap: MutableMap<String, String?>, callback: (Map<String, String?>) -> Unit) {
        if (token == null) {
            KibanaCall.getInstance()
                    .callActionEvent("login", "login_fail_$errCode")
            resultMap["RES_CODE"] = "99"
            resultMap["RES_MESSAGE"] = null
            callback(resultMap)
            return
        }

        // The token is saved to preferences and to shared storage before the payload is checked. A
        // token whose payload cannot be decoded therefore stays stored.
        OpenIdTokenPref.setCurrentIdToken(context, token)
        TokenStorageManager.saveTokenAfterReadToExternalStorage(context, token, null)

        val payload: TokenPayload? = getPayload(token)

        if (payload == null) {
            KibanaCall.getInstance().callActionEvent("login", "login_fail_$errCode")
            resultMap["RES_CODE"] = "99"
            resultMap["RES_MESSAGE"] = null
            callback(resultMap)
            return
        }

        resultMap.putAll(getLoginDataMap(token, payload))

        // The user-info status code is ignored. On failure, onLoginUserInfo still adds default sex
        // and birth year, and the login counts as a success.
        getInterparkUserInfo(payload) { _, response ->
            OpenIdTokenPref.setSnsLogin(context, false)
            KibanaCall.getInstance()
                    .callActionEvent("login", "login_success_basic")

            resultMap.putAll(onLoginUserInfo(response))
            resultMap["RES_CODE"] = "200"

            // With a member number, the callback waits for the consent lookup. Without one it runs
            // at once.
            payload.mno?.let { memNo ->
                getInterparkMarketingAgreeState(memNo) { agreeState ->
                    agreeState?.let { resultMap["MARKETING_AGREE_YN"] = it }
                    callback(resultMap)
                }
            } ?: callback(resultMap)
        }
    }

    /**
     * Completes an OTP login. Inside a JoinWebViewActivity the merged map goes back as the
     * activity result with RESULT_OK, and the callback is not called. In any other context the
     * callback receives the map.
     */
    private fun onLoginSyncCompleted(context: Context, idToken: String, callback: (Map<String, String?>) -> Unit) {
        OpenIdTokenPref.setCurrentIdToken(context, idToken)
        TokenStorageManager.saveTokenAfterReadToExternalStorage(context, idToken, null)

        // A token whose payload cannot be decoded ends the chain here, after the token has already
        // been stored.
        val payload: TokenPayload = getPayload(idToken) ?: return
        val loginDataMap = getLoginDataMap(idToken, payload)

        getInterparkUserInfo(payload) { _, response ->
            loginDataMap.putAll(onLoginUserInfo(response))

            KibanaCall.getInstance()
                    .callActionEvent("login", "login_success_basic")
            loginDataMap["RES_CODE"] = "200"

            payload.mno?.let { memNo ->
                getInterparkMarketingAgreeState(memNo) { agreeState ->
                    agreeState?.let { loginDataMap["MARKETING_AGREE_YN"] = it }

                    // The Intent extra needs a Serializable type, and the cast to HashMap supplies
                    // one. LinkedHashMap is a HashMap subclass.
                    val loginData = loginDataMap as HashMap<String, String?>

                    // The SNS-login flag is set to true only when the flow ends inside the web
                    // view. Otherwise it is set to false before the callback runs.
                    if (context is JoinWebViewActivity && !context.isFinishing) {
                        WebViewPopupManager.getInstance().clear()

                        OpenIdTokenPref.setSnsLogin(context, true)

                        val intent = Intent()
                        intent.putExtra("LOGIN_DATA", loginData)
                        intent.putExtra("LOGIN_STRING_DATA", loginDataMap.toString())
                        context.setResult(Activity.RESULT_OK, intent)
                        context.finish()
                    } else {
                        OpenIdTokenPref.setSnsLogin(context, false)
                        callback(loginDataMap)
                    }
                }
            }
        }
    }

    /**
     * For a non-empty URL: if the context is a live Activity, it logs login_fail_1000 and clears
     * popups, and a JoinWebViewActivity is cancelled and finished. The dormant page then opens in
     * every case, and the single-flight OTP flag is released.
     */
    private fun onLoginSyncDormTarget(context: Context, dormTargetUrl: String?) {
        dormTargetUrl?.let {
            if (it.isNotEmpty()) {
                if (context is Activity && !context.isFinishing) {
                    KibanaCall.getInstance().callActionEvent("login", "login_fail_1000")

                    WebViewPopupManager.getInstance().clear()

                    if (context is JoinWebViewActivity) {
                        context.setResult(Activity.RESULT_CANCELED)
                        context.finish()
                    }
                }

                val intent = Intent(context, JoinWebViewActivity::class.java)
                intent.putExtra("url", it)
                context.startActivity(intent)

                OpenIdConfig.IS_OPENID_LOGIN = false
            }
        }
    }

    /**
     * Completes a stored-token check. A null token or an undecodable payload returns the map as it
     * is. Otherwise the token is saved to preferences only, not to shared storage, and the login
     * fields are merged in before the callback runs.
     */
    private fun onMemberCheckCompleted(context: Context, token: String?, resultMap: MutableMap<String, String?>, callback: (Map<String, String?>) -> Unit) {
        if (token == null) {
            callback(resultMap)
            return
        }

        OpenIdTokenPref.setCurrentIdToken(context, token)
        val payload: TokenPayload = getPayload(token) ?: run {
            callback(resultMap)
            return
        }

        resultMap.putAll(getLoginDataMap(token, payload))

        // COOKIE_VAL is split on "|", and the first piece starting with IEGS_GUIF, matched
        // case-sensitively, becomes OVERRIDE_COOKIE_VAL. For example, "A=1|IEGS_GUIF=x|B=2" yields
        // "IEGS_GUIF=x". A missing cookie or no match stores null.
        val iegsCookie: String? = resultMap["COOKIE_VAL"]

        val iegsCookieVal: String? = iegsCookie?.let {
            val arrCookie: List<String> = it.split("|")
            arrCookie.find { v ->
                v.startsWith("IEGS_GUIF", ignoreCase = false)
            }
        }

        resultMap["OVERRIDE_COOKIE_VAL"] = iegsCookieVal

        payload.mno?.let { memNo ->
            getInterparkMarketingAgreeState(memNo) { agreeState ->
                agreeState?.let { resultMap["MARKETING_AGREE_YN"] = it }
                callback(resultMap)
            }
            // This return stops the final callback from running a second time when the consent
            // lookup is started.
            return
        }

        callback(resultMap)
    }

    /**
     * Maps profile fields to the result keys. A null profile leaves the defaults MEM_SEX "N" and
     * MEM_BIRTH_YEAR "1900", and MEM_BIRTH_DATE is absent.
     */
    internal fun onLoginUserInfo(userInfo: UserInfoResponse?): Map<String, String?> {
        val loginDataMap = LinkedHashMap<String, String?>()
        loginDataMap["MEM_SEX"] = "N"
        loginDataMap["MEM_BIRTH_YEAR"] = "1900"

        userInfo?.run {
            // Gender is trimmed and upper-cased first, so " female " gives "F". Any other value,
            // or null, gives "N".
            loginDataMap["MEM_SEX"] = when (gender?.trim()?.toUpperCase()) {
                "MALE"   -> "M"
                "FEMALE" -> "F"
                else     -> "N"
            }

            loginDataMap["MEM_BIRTH_DATE"] = birthdate
            // The year is the part of birthdate before the first "-". A birthdate with no hyphen
            // yields the whole string. A null birthdate overwrites the "1900" default with null.
            loginDataMap["MEM_BIRTH_YEAR"] = birthdate?.split("-")?.let { if (it.isNotEmpty()) it[0] else null }
        }

        return loginDataMap
    }

    /**
     * Does nothing when the listener is null, not even the action event. Code 1004, the OTP-fetch
     * failure, is reported without a login_fail event.
     */
    private fun doLoginApiFailed(errCode: Int, listener: InterparkAPIListener?) {
        listener?.let {
            if (errCode != 1004) {
                KibanaCall.getInstance()
                        .callActionEvent("login", "login_fail_$errCode")
            }

            it.onFailed(errCode)
        }
    }

    @JvmStatic
    fun isSnsLoginState(context: Context?): Boolean {
        return OpenIdTokenPref.isSnsLogin(context)
    }

    /**
     * Saves consent for the given ids. Duplicates are removed and the rest joined with "/", so [3,
     * 1, 3] gives "3/1" and the flag "Y". A null or empty list sends "N" with an empty id string,
     * which selects the shorter request. The next-action argument is always "N".
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun interparkMarketingAgree(agreeList: List<Int>?, listener: InterparkMarketingAgreeListener?) {
        var marketingYn = "N"
        var agreeIds = ""

        agreeList?.let {
            if (it.isNotEmpty()) {
                marketingYn = "Y"
                agreeIds = URLDecoder.decode(it.distinct().joinToString("/"), "UTF-8").trim()
            }
        }

        val agreeYn = if (agreeIds.isEmpty()) "N" else marketingYn
        interparkMarketingAgree(agreeYn, agreeIds, "N", listener)
    }

    /**
     * Sends "N" with no ids and next-action "Y", so it always uses the request form without the id
     * argument.
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun interparkMarketingNextAction(listener: InterparkMarketingAgreeListener?) {
        interparkMarketingAgree("N", null, "Y", listener)
    }

    /**
     * Parameter names do not match what callers pass. The first argument is the Y/N flag, and the
     * second is the "/"-joined id string, or null or empty. Which of the two getMarkingAgreeSelect
     * overloads is used depends only on whether that second argument is empty.
     */
    private fun interparkMarketingAgree(marketingYn: String, agreeYn: String?, nextAction: String, listener: InterparkMarketingAgreeListener?) {
        // Reads the encrypted member number set up by setMemberInfo. URLDecoder.decode can throw
        // UnsupportedEncodingException, which is why both public callers declare it.
        var encryptedNo = URLDecoder.decode(member.encryptedNo, "UTF-8").trim()

        DLog.i("interparkMarketingAgree :: memNo = $encryptedNo, marketingYn = $marketingYn, agreeYn = $agreeYn, nextAction = $nextAction")

        val call = if (agreeYn.isNullOrEmpty()) {
            // Unlike the other calls, this one uses the member host with argument 2, and it asks
            // for an xml response.
            NetworkManager.getInstance("https://member.openid.example", 2)
                    .getMarkingAgreeSelect("save", "90", "YYYY", "xml", encryptedNo, marketingYn, nextAction)
        } else {
            NetworkManager.getInstance("https://member.openid.example", 2)
                    .getMarkingAgreeSelect("save", "90", "YYYY", "xml", encryptedNo, marketingYn, agreeYn, nextAction)
        }

        call.enqueue(object : Callback<MktAgreeResult> {
            override fun onResponse(call: Call<MktAgreeResult>, response: Response<MktAgreeResult>) {
                // Only the HTTP status matters here. The body is logged but not examined, and any
                // exception in this block is reported as onFailed.
                try {
                    if (response.isSuccessful) {
                        DLog.i("interparkMarketingAgree onResponse = ${response.body()}")
                        listener?.onSuccess()
                    } else {
                        listener?.onFailed()
                    }
                } catch (e: Exception) {
                    // error case
                    e.printStackTrace()
                    listener?.onFailed()
                }
            }

            override fun onFailure(call: Call<MktAgreeResult>, t: Throwable) {
                DLog.e("interparkMarketingAgree onFailure = ${t.localizedMessage}")
                listener?.onFailed()
            }
        })
    }

}
