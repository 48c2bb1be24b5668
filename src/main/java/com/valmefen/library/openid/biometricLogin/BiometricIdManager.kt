/*
 * Runs biometric login and its on/off setting as a singleton built on BaseBiometricIdManager,
 * whose shared fields (helper, availability state, try counters, dialog) it reads and writes. A
 * login starts in startBiometricAuthorization, which checks availability and loads the token saved
 * in internal storage into mToken. After a successful biometric prompt it does an OTP login by the
 * member number in that token or, when no token exists, a password login with a Google Smart Lock
 * credential. A successful login writes the current ID token back to internal and optionally
 * external storage. The setEnableBiometricLogin overloads use availability, lock state, the stored
 * pref and whether the saved token matches the logged-in member to decide between enabling
 * silently and asking the user with a dialog. mToken and isBiometricLogin are set by the login
 * flow and read later by the enable flow, so without a prior login start in the same process
 * mToken is empty there.
 */
package com.valmefen.library.openid.biometricLogin

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.android.gms.auth.api.credentials.Credential
import com.valmefen.library.openid.DLog
import com.valmefen.library.openid.InterparkAPIListener
import com.valmefen.library.openid.InterparkTokenSaveListener
import com.valmefen.library.openid.OpenIdConfig
import com.valmefen.library.openid.OpenIdManager
import com.valmefen.library.openid.OpenIdUtil
import com.valmefen.library.openid.PermissionUtil
import com.valmefen.library.openid.dialog.OpenIdDialog
import com.valmefen.library.openid.security.OpenIdSecurityDigest
import com.valmefen.library.openid.token.OpenIdTokenConfig
import com.valmefen.library.openid.token.OpenIdTokenPref
import com.valmefen.library.openid.token.TokenStorageManager

import java.net.URLDecoder
import java.nio.charset.Charset

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import kotlin.jvm.JvmStatic

object BiometricIdManager : BaseBiometricIdManager() {

    /**
     * Token read from internal storage at each login start. It is emptied when none is found, when
     * biometrics are unavailable, or on disable. The OTP login takes its member number from it,
     * and the first setEnableBiometricLogin overload uses it to tell new, same and other accounts
     * apart.
     */
    private var mToken : String = ""
    /**
     * Reset to false at each login start and set true only after a successful biometric prompt,
     * before the server login runs. The enable flow treats true as meaning the current session
     * came through biometrics.
     */
    internal var isBiometricLogin = false


    /**
     * 생체인증 종료
     */
    @JvmStatic
    fun stopBiometricAuthorization() {
        DLog.e("stopBiometricAuthorization in")
        // Clearing the helper lets the next startBiometricAuth build a new one bound to its own
        // listener, because that method only creates a helper when the field is null.
        biometricUiHelper?.clear()
        biometricUiHelper = null
        isShowPlzEnableBiometricDialog = false
    }

    /**
     * 생체인증 가능한지 체크
     * foreground 진입시 상태 갱신처리
     */
    @JvmStatic
    fun checkBiometricAvailable(context: Context, listener: InterparkBiometricAvailableCheckListener?) {

        // Cached in the shared field so setEnableBiometricLogin can later reject a non-zero state
        // without asking the device again.
        biometricAvailableState = checkBiometricAvailable(context)

        // In debug builds both storages are read once and the results are ignored. Nothing below
        // depends on these calls.
        if(OpenIdTokenConfig.isDebug) {
            TokenStorageManager.readTokenFromStorage(context, true)
            TokenStorageManager.readTokenFromStorage(context, false)
        }

        // 생체인증이 불가능한 기기 READY_TO_USE = 0
        if(biometricAvailableState != 0) {
            // Any non-zero code turns biometric login off and clears the lock value, then passes
            // the raw code through to the listener.
            BiometricIdPref.saveEnabledBiometricState(context, false)
            BiometricIdPref.setLockBiometricLogin(context, 0L)
            listener?.unAvailableBiometric(biometricAvailableState)
            return
        }

        // On a usable device a stored lock still blocks login. The pref is switched off and code 5
        // is reported, a value set here rather than returned by the device check.
        if(BiometricIdPref.isLockBiometricAuthorization(context)) {
            BiometricIdPref.saveEnabledBiometricState(context, false)
            listener?.unAvailableBiometric(5)
            return
        }

        // Reached only with state 0 and no lock. The flag is true only when the enabled pref is on
        // and the saved token belongs to the logged-in member.
        listener?.isAvailableBiometric(isEnableBiometricLogin(context))
    }

    /**
     * 생체 인증 - 생체인증 안전모드
     * 생체인증 가능여부 체크해서 콜백 처리 + 생체인증
     */
    @JvmStatic
    fun startBiometricAuthorization(context: Context, maxTryBiometricLoginCount: Int = 5, loadingBar : View? = null, deviceId : String, agreeAutoLogin: Boolean, listener: InterparkBiometricLoginListener?) {
        // Read before the availability check below, which can switch the pref off. The nested flow
        // uses this captured value, not the enableBiometric argument it receives. Example: with
        // the pref true and a token present the prompt starts; with the pref false it is only
        // logged and the listener gets no callback.
        val isEnabledBiometricState = BiometricIdPref.isEnabledBiometricState(context)
        biometricAvailableState = checkBiometricAvailable(context)

        // Kept in the shared field because the callbacks built in startBiometricAuth compare the
        // try counter against it after this call has returned.
        this.maxTryBiometricLoginCount = maxTryBiometricLoginCount
        isBiometricLogin = false
        checkBiometricAvailable(context, object : InterparkBiometricAvailableCheckListener {

            //생체 인증 사용 가능한 기기
            // if문 통과되면 생체 인증으로 로그인..
            override fun isAvailableBiometric(enableBiometric: Boolean?) {
                //생체인증 다이얼로그..
                setBiometricDialog(context)

                //스토리지에서 토큰 조회
                mToken = TokenStorageManager.readTokenFromInternalStorage(context)

                // A saved token means this device has a biometric account, so the prompt leads to
                // an OTP login with that token. Without one, Smart Lock credentials are tried when
                // the pref is on; otherwise the caller gets notFoundToken.
                if(mToken.isNotEmpty()) {
                    if(isEnabledBiometricState == true) {
                        // Success sets isBiometricLogin, stores the auto-login choice and keeps
                        // the pref on before logging in. Every other result is forwarded unchanged
                        // to the caller's listener.
                        startBiometricAuth(context, object : InterparkBiometricLoginListener() {
                            override fun successAuth() {
                                isBiometricLogin = true
                                OpenIdTokenPref.setAgreeAutoLogin(context, agreeAutoLogin)
                                BiometricIdPref.saveEnabledBiometricState(context, true)
                                login(context, loadingBar, listener)
                            }

                            override fun failAuth(errorText: String?, tryBiometricLoginCount : Int, maxTryBiometricLoginCount : Int) {
                                listener?.failAuth(errorText, tryBiometricLoginCount, maxTryBiometricLoginCount)
                            }

                            override fun isTimeOutAuth(errorText: String?) {
                                listener?.isTimeOutAuth(errorText)
                            }

                            override fun isLockAuth(maxTryBiometricLoginCount : Int) {
                                listener?.isLockAuth(maxTryBiometricLoginCount)
                            }

                            override fun isPermanentLockAuth() {
                                listener?.isPermanentLockAuth()
                            }

                            override fun isCancelAuth() {
                                listener?.isCancelAuth()
                            }
                        })  //생체 인증 시작
                    } else {
                        DLog.d("생체인증 시작 안함 :: isEnableBiometricLogin = ${isEnabledBiometricState.toString()}")
                    }
                } else {
                    // Cleared so the enable flow sees an empty token and takes its silent-save or
                    // first-registration path.
                    mToken = ""
                    // Biometric 인증 사용가능하며 스마트락 통해서 로그인 처리
                    if(isEnabledBiometricState == true) {
                        readAccountFromGoogleSmartLock(context, loadingBar, deviceId, agreeAutoLogin, listener)
                    } else {
                        listener?.notFoundToken()
                    }
                }
            }

            //생체 인증 사용 불가능한 기기
            override fun unAvailableBiometric(unAvailableCode: Int) {
                // Emptied so the enable flow does not use a token left from an earlier run when
                // biometrics are unavailable.
                mToken = ""
                listener?.unAvailableBiometric(unAvailableCode)
            }
        })
    }

    /**
     * 스마트록 통해서 로그인 처리
     * - 스마트락 사용자 계정 팝업 조회 -> 선택 -> 생체 인증 -> 로그인 처리
     */
    private fun readAccountFromGoogleSmartLock(context: Context, loadingBar : View?, deviceId : String, agreeAutoLogin: Boolean, listener: InterparkBiometricLoginListener?) {
        // The order is account picker, then biometric prompt, then password login. A failed or
        // cancelled picker is reported as notFoundToken, the same result the caller gets when no
        // token is saved.
        BiometricSmartLockIdManager.readAccountFromGoogleSmartLock(context, object : InterparkReadAccountFromGoogleSimpleListener {
            override fun getSuccessUserCredential(credential: Credential?) {
                startBiometricAuth(context, object : InterparkBiometricLoginListener() {
                    override fun successAuth() {
                        isBiometricLogin = true
                        OpenIdTokenPref.setAgreeAutoLogin(context, agreeAutoLogin)
                        BiometricIdPref.saveEnabledBiometricState(context, true)
                        // The picked credential is carried into the password login; the prompt
                        // itself does not check which account was chosen.
                        login(context, credential, deviceId, agreeAutoLogin, loadingBar, listener)
                    }

                    override fun failAuth(errorText: String?, tryBiometricLoginCount : Int, maxTryBiometricLoginCount : Int) {
                        listener?.failAuth(errorText, tryBiometricLoginCount, maxTryBiometricLoginCount)
                    }

                    override fun isTimeOutAuth(errorText: String?) {
                        listener?.isTimeOutAuth(errorText)
                    }

                    override fun isLockAuth(maxTryBiometricLoginCount: Int) {
                        listener?.isLockAuth(maxTryBiometricLoginCount)
                    }

                    override fun isPermanentLockAuth() {
                        listener?.isPermanentLockAuth()
                    }

                    override fun isCancelAuth() {
                        listener?.isCancelAuth()
                    }
                }) //생체 인증 시작
            }

            override fun onFail() {
                listener?.notFoundToken()
            }

            override fun onCancel() {
                listener?.notFoundToken()
            }

        })
    }

    @SuppressLint("RestrictedApi")
    internal fun startBiometricAuth(context: Context, listener: InterparkBiometricLoginListener?) {
        // A lock stored in the prefs ends the attempt before any prompt. The pref is turned off,
        // the caller gets isLockAuth with the current limit, and the helper is cleared.
        if(BiometricIdPref.isLockBiometricAuthorization(context)) {
            BiometricIdPref.saveEnabledBiometricState(context, false)
            listener?.isLockAuth(maxTryBiometricLoginCount)
            stopBiometricAuthorization()
            return
        }

        // A helper is built only when none exists, so a helper left from an earlier call keeps the
        // listener it was built with. stopBiometricAuthorization and the terminal callbacks below
        // null the field so the next call can build a fresh one.
        if(biometricUiHelper == null) {
            biometricUiHelper = BiometricAuthCallback(object : InterparkBiometricAuthCallback {
                override fun onAuthenticated() {
                    // Success, time-out, lock-out and permanent lock each stop listening and drop
                    // the helper before notifying.
                    biometricUiHelper?.stopListening()
                    biometricUiHelper = null
                    listener?.successAuth()
                }

                // Errors are forwarded with the current counters; the helper is not stopped or
                // cleared here.
                override fun onError(error: String?) {
                    listener?.failAuth(error, tryBiometricLoginCount, maxTryBiometricLoginCount)
                }

                override fun incorrectBiometric() {
                    // Each miss increments the shared counter, and only a count above the limit
                    // stops listening and reports a lock. Example with the counter at 0 and a
                    // limit of 5: misses one to five do nothing, and the sixth gives 6 > 5 and
                    // isLockAuth(5).
                    tryBiometricLoginCount += 1
                    if(tryBiometricLoginCount > maxTryBiometricLoginCount) {
                        biometricUiHelper?.stopListening()
                        biometricUiHelper = null
                        listener?.isLockAuth(maxTryBiometricLoginCount)
                    }
                }

                // 인증 시간 초과
                override fun timeOut(error: String?) {
                    biometricUiHelper?.stopListening()
                    biometricUiHelper = null
                    listener?.isTimeOutAuth(error)
                }

                //지문 5회 이상 오류 사용 불가
                override fun lockOut() {
                    biometricUiHelper?.stopListening()
                    biometricUiHelper = null
                    listener?.isLockAuth(maxTryBiometricLoginCount)
                    // Unlike the count check above, a system lock-out also shows the lock dialog.
                    showLockBiometricAuthDialog(context)
                }

                //지문 영구 블락 처리
                override fun lockOutPermanent() {
                    biometricUiHelper?.stopListening()
                    biometricUiHelper = null
                    listener?.isPermanentLockAuth()
                }

                override fun cancel() {
                    // Cancel calls clear() instead of stopListening(), the same call
                    // stopBiometricAuthorization makes.
                    biometricUiHelper?.clear()
                    biometricUiHelper = null
                    listener?.isCancelAuth()
                }
            })
        }

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. Posting delays the start until the current message has been handled.
        Handler().post {
            try {
                // A context that is not a FragmentActivity throws ClassCastException here, and the
                // catch turns it into failAuth with the exception message.
                val activity = context as FragmentActivity

                // The prompt starts only on a resumed activity that is not finishing. Otherwise
                // the post returns without starting it and without a callback. ArchTaskExecutor is
                // a restricted API, which is why the method carries its annotation.
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED && isFinishActivity(context) == false) {
                    if(biometricUiHelper != null) {
                        biometricUiHelper?.startListening(activity, ArchTaskExecutor.getMainThreadExecutor(), biometricDialog)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.failAuth(e.message, tryBiometricLoginCount, maxTryBiometricLoginCount)
            }
        }

    }

    /**
     * (OTP)로그인 처리
     */
    private fun login(context: Context, loadingBar : View?, listener: InterparkBiometricLoginListener?) {
        // The member number comes from the token startBiometricAuthorization loaded into mToken.
        // It is URL-decoded and trimmed before use, while the emptiness check looks at the raw
        // value.
        val memNo = OpenIdManager.getMemNoFromIdToken(mToken)
        val replaceMemNo = URLDecoder.decode(memNo, "UTF-8").trim()

        // With no member number the server is not called: a toast is shown and notFoundToken is
        // reported.
        if(memNo.isEmpty()) {
            Toast.makeText(context, "회원 정보를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show()
            listener?.notFoundToken()
            return
        }
        loadingBar?.visibility = View.VISIBLE
        // The OTP login uses only the member number, with no password. On both success and failure
        // the loading bar is hidden and the Smart Lock delete call is made with a null credential.
        // Only success saves the current token to both storages, and successLogin waits until that
        // save has finished.
        OpenIdManager.interparkOtpLoginByMemNo(context,
            replaceMemNo,
            object : InterparkAPIListener {
                override fun onSuccess(userInfo: Map<String, String>?, errorCode: String?) {
                    loadingBar?.visibility = View.GONE
                    BiometricSmartLockIdManager.deleteAccountToGoogleSmartLock(context, null)
                    saveTokenToStorage(context, true) {     //토큰 저장
                        listener?.successLogin(userInfo, errorCode)
                    }
                }

                override fun onFailed(errorCode: Int) {
                    Log.e(ContentValues.TAG, "OTP 발행 및 로그인 실패 :: ${errorCode.toString()}")
                    loadingBar?.visibility = View.GONE
                    BiometricSmartLockIdManager.deleteAccountToGoogleSmartLock(context, null)
                    listener?.failLogin(errorCode)
                }
            }
        )
    }

    /**
     * 스마트락 계정으로 로그인 처리
     */
    internal fun login(context: Context, credential: Credential?, deviceId : String, agreeAutoLogin: Boolean, loadingBar : View?, listener: InterparkBiometricLoginListener?) {

        // A null id or password becomes an empty string, so one check catches both null and empty.
        var id = credential?.id
        var pw = credential?.password
        id = id ?: ""
        pw = pw ?: ""

        // An empty id or password shows a toast and returns without calling the listener.
        if (id.isEmpty() || pw.isEmpty()) {
            Toast.makeText(context, "회원 정보를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show()
            return
        }

        // Both values are encrypted by OpenIdSecurityDigest with the same key string and UTF-8.
        // They are then sent with the device id and the auto-login choice.
        val encryptedId = OpenIdSecurityDigest.encrypt(id, "APP_SEED_KEY", Charset.forName("UTF-8"))
        val encryptedPw = OpenIdSecurityDigest.encrypt(pw, "APP_SEED_KEY", Charset.forName("UTF-8"))

        loadingBar?.visibility = View.VISIBLE
        OpenIdManager.interparkLogin(context,
            encryptedId,
            encryptedPw,
            deviceId,
            agreeAutoLogin,
            object : InterparkAPIListener {
                override fun onSuccess(userInfo: Map<String, String>?, errorCode: String?) {
                    loadingBar?.visibility = View.GONE
                    // The picked credential is deleted from Smart Lock on both success and
                    // failure. As in the OTP path, only success saves the token, and successLogin
                    // runs after the save.
                    BiometricSmartLockIdManager.deleteAccountToGoogleSmartLock(context, credential)
                    saveTokenToStorage(context, true) {     //토큰 저장
                        listener?.successLogin(userInfo, errorCode)
                    }
                }

                override fun onFailed(errorCode: Int) {
                    loadingBar?.visibility = View.GONE
                    BiometricSmartLockIdManager.deleteAccountToGoogleSmartLock(context, credential)
                    listener?.failLogin(errorCode)
                }
            })
    }

    /**
     * 생체인증 로그인 활성화 여부
     * 1. 생채 인증용 계정 정보 내부 스토리지 저장되어있는지
     * 2. 현재 로그인된 계정과 생채 인증용 저장된 계정과 일치하는 계정인지
     */
    @JvmStatic
    fun isEnableBiometricLogin(context: Context): Boolean {
        // The token is read before the pref check, though only the second branch uses it. A null
        // or false pref gives false; otherwise the result is whether the saved token's member
        // number matches the logged-in member.
        val token = TokenStorageManager.readTokenFromInternalStorage(context)
        return if(BiometricIdPref.isEnabledBiometricState(context) != true) false
        else TokenStorageManager.isEqualMemNoOfLoggedInAndSaved(context, token)
    }


    /**
     * 생체 인증 로그인 활성화 가능 여부 체크
     * 1. 생체 인증 사용 가능 여부
     * 2. 생체 인증 사용 잠금 기능 여부
     * 3. 타 계정 저장 하려는 기기인지
     */
    @JvmStatic
    fun setEnableBiometricLogin(activity: Activity, listener: InterparkBiometricLoginEnableListener?) {
        // Compares against mToken from the last login start rather than reading storage again. The
        // checks below run in order and the first match wins.
        val isSameAccount = TokenStorageManager.isEqualMemNoOfLoggedInAndSaved(activity, mToken)
        val isEnabledBiometricState = BiometricIdPref.isEnabledBiometricState(activity)

        // Uses the state cached by the last availability check; any non-zero code disables and
        // reports onDisable.
        if(biometricAvailableState != 0) {
            BiometricIdPref.saveEnabledBiometricState(activity, false) //생체 인증 로그인 비활성화 처리
            listener?.onDisable()
            return
        }

        // 생체 인증이 잠긴 경우
        if(BiometricIdPref.isLockBiometricAuthorization(activity)) {
            BiometricIdPref.saveEnabledBiometricState(activity, false) //생체 인증 로그인 비활성화 처리
            listener?.onDisable()
            return
        }

        DLog.d("isSameAccount = $isSameAccount, isEnabledBiometricState = $isEnabledBiometricState")
        //생체 인증 로그인이 비활성화 상태인 경우
        if(isEnabledBiometricState == false) {
            BiometricIdPref.saveEnabledBiometricState(activity, false) //생체 인증 로그인 비활성화 처리
            listener?.onDisable()
            return
        }

        //생체 인증으로 로그인 한 경우
        if(isEnabledBiometricState == true && isBiometricLogin == true) {
            BiometricIdPref.saveEnabledBiometricState(activity, true) //생체 인증 로그인 활성화 처리
            listener?.onEnable()
            return
        }

        // 생채 인증 계정이 없는 경우
        if(isEnabledBiometricState == true && mToken.isEmpty()) {
            saveTokenToStorage(activity, true) { //토큰 -> 생채 저장 처리
                listener?.onEnable()
            }
            return
        }

        // 생채 인증 로그인 체크 해제 경우 -> 저장 토큰, 동일 계정, 다른 계정 대응 처리
        if(isEnabledBiometricState == true && isSameAccount) {
            BiometricIdPref.saveEnabledBiometricState(activity, true) //생체 인증 로그인 활성화 처리
            listener?.onEnable()
            return
        } else if(isSameAccount == false && mToken.isNotEmpty()) { //다른 계정 로그인한 경우 생체인증 로그인 설정하려는 경우 저장 여부 체크
            changeTokenToStorage(activity, listener)    //생체인증 활성화 다른 계정 명시적 알림
            return
        }

        //생체인증 설정 처음 등록하는 경우..
        saveTokenToStorage(activity, listener)
    }

    /**
     * 생체 인증 로그인 활성화 가능 여부 체크
     * 1. 생체 인증 사용 가능 여부
     * 2. 생체 인증 사용 잠금 기능 여부
     * 3. 타 계정 저장 하려는 기기인지
     */
    @JvmStatic
    fun setEnableBiometricLogin(activity: Activity, listener: InterparkBiometricLoginEnableWhileLoggedInListener?) {
        // The lock value is reset before the availability check, so that check reads the reset
        // value rather than an older lock.
        BiometricIdPref.setLockBiometricLogin(activity, 0L) //생채 인증 로그인 잠금 기능 초기화
        checkBiometricAvailable(activity, object : InterparkBiometricAvailableCheckListener {
            override fun isAvailableBiometric(enableBiometric: Boolean?) {
                //  Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE == ACCESS_GRANTED
                if (OpenIdUtil.isGrantedExternalStoragePermission(activity) == false) {
                    listener?.permissionDenied()
                    PermissionUtil.permissionListCheck(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 302)
                    return
                }
                // Passes true so the token is also written to external storage.
                setEnableBiometricLogin(activity, true, object : InterparkBiometricLoginEnableListener {
                    override fun onEnable() {
                        listener?.onEnable()
                    }
                    override fun onDisable() {
                        listener?.onDisable()
                    }
                })
            }

            //생체 인증 사용 불가능한 기기
            override fun unAvailableBiometric(unAvailableCode: Int) {
                listener?.unAvailableBiometric(unAvailableCode)
            }
        })
    }

    /**
     * 퍼미션 처리된 상태에서 호출
     * 퍼미션 Request Code 302
     * 동일 계정이면 사용자 확인 팝업 없이 바로 생채 인증 저장 처리
     */
    @JvmStatic
    fun setEnableBiometricLogin(activity: Activity, isGrantedExternalStoragePermission: Boolean, listener: InterparkBiometricLoginEnableListener?) {
        // Reads the token from storage itself instead of relying on mToken, so it does not need a
        // prior login start.
        val token = TokenStorageManager.readTokenFromInternalStorage(activity)
        val isSameAccount = TokenStorageManager.isEqualMemNoOfLoggedInAndSaved(activity, token)

        //동일 계정인 경우
        if(isSameAccount) {
            saveTokenToStorage(activity, isGrantedExternalStoragePermission) { //토큰 -> 생채 저장 처리
                BiometricIdPref.saveEnabledBiometricState(activity, true)
                listener?.onEnable()
            }
        } else {
            changeTokenToStorage(activity, listener)
        }
    }

    //생체 인증 로그인 비활성화 처리
    @JvmStatic
    fun setDisableBiometricLogin(context: Context) {
        // Only the cached token and the pref are cleared; tokens already written to storage stay
        // in place.
        mToken = ""
        BiometricIdPref.saveEnabledBiometricState(context, false)
    }

    //사용처 - 새로운 계정 등록시 이슈에 대한 확인 팝업
    private fun showEnableBiometricLoginDialog(activity: Activity, onEnable: (isEnable: Boolean?) -> Unit) {

        // Passes true, false or null to the callback. True means accepted with storage permission
        // granted, null means accepted without it, and false means declined. The pref is saved on
        // true and false but left alone on null.
        val applicationName = OpenIdUtil.getApplicationName(activity)
        val body = "다음 로그인 시 '생체인증'을 사용하시겠습니까?"
        val alertDialog = OpenIdDialog.returnTwoBtnDialog(activity, applicationName, body, "사용", "사용 안함")
        // Not cancelable, so once shown the dialog closes only through a button and the callback
        // always gets a value.
        alertDialog?.setCancelable(false)

        // On a finishing activity the dialog is never shown and the callback never runs.
        if (isFinishActivity(activity) == false) {
            alertDialog?.show()

            // The button listeners are set after show(), because an AlertDialog creates its
            // buttons only when shown. Setting them replaces the default dismiss, so each handler
            // dismisses itself.
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (OpenIdUtil.isGrantedExternalStoragePermission(activity)) {
                        BiometricIdPref.saveEnabledBiometricState(activity, true)
                        onEnable.invoke(true)
                        alertDialog.dismiss()
                    } else {
                        onEnable.invoke(null)
                        alertDialog.dismiss()
                    }
                }
            })

            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BiometricIdPref.saveEnabledBiometricState(activity, false)
                    onEnable.invoke(false)
                    alertDialog.dismiss()
                }
            })
        }
    }

    //사용처 - 다른 계정 등록시 이슈에 대한 확인 팝업
    @JvmStatic
    private fun showChangeSaveTokenDialog (activity: Activity, onChange: (isChange: Boolean?) -> Unit) {

        // Follows the same true, false or null contract as the enable dialog, but accepting does
        // not touch the pref; the caller saves it. Declining deletes the stored token and turns
        // the pref off before reporting false.
        val applicationName = OpenIdUtil.getApplicationName(activity)
        val body = "다음 로그인 시 해당 계정으로 '생체인증'을 사용하시겠습니까?"
        val alertDialog = OpenIdDialog.returnTwoBtnDialog(activity, applicationName, body, "사용", "사용 안함")
        alertDialog?.setCancelable(false)

        if (isFinishActivity(activity) == false) {
            alertDialog?.show()

            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (OpenIdUtil.isGrantedExternalStoragePermission(activity)) {
                        onChange.invoke(true)
                        alertDialog.dismiss()
                    } else {
                        onChange.invoke(null)
                        alertDialog.dismiss()
                    }
                }
            })

            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //내부 스토리지에 생체 인증 계정 토큰 삭제 처리 및 디바이스 저장도 false

                    TokenStorageManager.deleteTokenFromInternalStorage(activity)
                    BiometricIdPref.saveEnabledBiometricState(activity, false)
                    alertDialog.dismiss()
                    onChange.invoke(false)
                }
            })
        }
    }

    /**
     * Handles the first-registration answer. False reports onDisable, and true saves the current
     * token to both storages and then reports onEnable. Null means storage permission is missing:
     * the single-argument internal save runs and permissions are requested, with no listener
     * callback from this method.
     */
    private fun saveTokenToStorage(activity: Activity, listener: InterparkBiometricLoginEnableListener?) {
        showEnableBiometricLoginDialog(activity) { isEnable ->
            if(isEnable == false) {
                listener?.onDisable()
                return@showEnableBiometricLoginDialog
            }
            if(isEnable != null) {
                // isEnable is true in this branch, so the pref is saved true and onEnable follows
                // the save.
                saveTokenToStorage(activity, true) { //토큰 -> 생채 저장 처리
                    BiometricIdPref.saveEnabledBiometricState(activity, isEnable)
                    if(isEnable) {
                        listener?.onEnable()
                    } else {
                        listener?.onDisable()
                    }
                }
                return@showEnableBiometricLoginDialog
            }

            //내부 스토리지 토큰 저장
            TokenStorageManager.saveTokenToInternalStorage(activity)

            // 토큰 저장을 위한 퍼미션 설정 (WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            PermissionUtil.permissionListCheck(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), OpenIdConfig.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Handles the account-change answer the same three ways. On true the current token replaces
     * the stored one in both storages; on false the dialog has already deleted the stored token.
     */
    private fun changeTokenToStorage(activity: Activity, listener: InterparkBiometricLoginEnableListener?) {
        showChangeSaveTokenDialog(activity) { isChange ->
            if(isChange == false) {
                listener?.onDisable()
                return@showChangeSaveTokenDialog
            }
            if(isChange != null) {
                saveTokenToStorage(activity, isChange) { //토큰 -> 생채 저장 처리
                    BiometricIdPref.saveEnabledBiometricState(activity, isChange)
                    if(isChange) {
                        listener?.onEnable()
                    } else {
                        listener?.onDisable()
                    }
                }
                return@showChangeSaveTokenDialog
            }

            //내부 스토리지 토큰 저장
            TokenStorageManager.saveTokenToInternalStorage(activity)

            // 토큰 저장을 위한 퍼미션 설정 (WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            PermissionUtil.permissionListCheck(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), OpenIdConfig.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * 생체인증 토큰 저장.
     * 외부 저장소 저장의 성공/실패와 관계없이 저장 과정이 끝나면 콜백 호출
     */
    internal fun saveTokenToStorage(context: Context, saveExternalToo: Boolean, onSaveSuccess : () -> Unit) {
        // The current ID token from the prefs is stored, not mToken.
        val token = OpenIdTokenPref.getCurrentIdToken(context)
        TokenStorageManager.saveTokenToInternalStorage(context, token) //내부 스토리지 토큰 저장
        // Every save also makes the Smart Lock delete call with a null credential.
        BiometricSmartLockIdManager.deleteAccountToGoogleSmartLock(context, null)

        // The callback runs exactly once on every path: after the external save whether it
        // succeeds or fails, or right away when external storage is skipped. It does not report
        // success.
        if(saveExternalToo) {
            //외부 스토리지에 토큰 저장 (기존 토큰 삭제)
            TokenStorageManager.saveTokenAfterDeleteToExternalStorage(context, token, object : InterparkTokenSaveListener{
                override fun onSuccess() {
                    onSaveSuccess.invoke()
                }

                override fun onFail() {
                    onSaveSuccess.invoke()
                }
            })
        } else {
            onSaveSuccess.invoke()
        }
    }

    /**
     * 생체 잠금 풀린 후 활성화 처리 유도 알림창 처리
     */
    @JvmStatic
    fun showInduceToEnrollBiometricInfoDialog(context: Context) {
        // Delegates to the dialog in the base class.
        showShouldEnrollBiometricInfoDialog(context)
    }

}
