/*
 * Runs a biometric sign-in whose account lives in Google Smart Lock. One path checks whether the
 * device can use biometrics and records the result in BiometricIdPref. Another starts the
 * biometric prompt and passes its outcomes to a listener. A third turns the feature on or off by
 * saving, replacing or deleting the Smart Lock credential. Smart Lock calls finish in Task
 * callbacks, and when Google needs the user to confirm, a resolution is launched whose result
 * comes back through the four-argument setEnableBiometricLogin with request code 1 or 2. All state
 * sits in this singleton: the last credential read, the registered listeners, and flags that keep
 * each settings-guidance dialog from opening twice.
 */
package com.valmefen.library.openid.biometricLogin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.valmefen.library.openid.DLog
import com.valmefen.library.openid.OpenIdUtil
import com.valmefen.library.openid.dialog.OpenIdDialog

/**
 * 실제 생체인증 로그인이 되도록 처리하는 부분
 */
@Deprecated("")
internal object BiometricSmartLockIdManager : BaseBiometricIdManager() {
    /**
     * getCredentialsClient returns this client when it is set and otherwise builds a new one.
     * removeCredentialsClient sets it back to null once a save completes or is canceled.
     */
    private var credentialsClient: CredentialsClient? = null //google smart lock api
    /**
     * Set once the "denied" guidance dialog has been shown. While it is true,
     * showGoogleApiDeniedDialog skips the dialog and only reports onErrorGoogleApiDenied. Only
     * stopBiometricAuthorization clears it.
     */
    private var isShowGoogleApiDeniedDialog = false
    /**
     * Guards the "unavailable" guidance dialog in showGoogleApiUnAbleDialog the same way. Only
     * stopBiometricAuthorization clears it.
     */
    private var isShowGoogleApiUnAbleDialog = false // 구글 smartlock 비밀번호 저장 여부 설정 안내 다이얼로그 표시 여부

    /**
     * Credential from the latest completed read by either readAccountFromGoogleSmartLock overload.
     * A read that returns no credential stores null here. onAuthenticated uses it to choose
     * between reporting success and failure, so a read must come before the prompt for a login to
     * succeed.
     */
    private var currentCredential: Credential? = null

    /**
     * Replaced on every startBiometricAuthorization call. The prompt callbacks read this field
     * when they fire, so they report to whichever listener was registered last.
     */
    private var biometricAuthListener: InterparkBiometricGoogleSmartLockAuthorizationListener? = null
    /**
     * Stored by checkBiometricAvailable. readAccountFromGoogleSmartLock notifies it again when it
     * moves the shared state from 2 to 3.
     */
    private var biometricAvailableCheckListener: InterparkBiometricAvailableCheckListener? = null

    /**
     * Stops the prompt and clears all three dialog guards, so each guidance dialog can be shown
     * again in the next session.
     */
    @JvmStatic
    fun stopBiometricAuthorization() {
        forceStopBiometricAuth()
        // isShowPlzEnableBiometricDialog is an inherited flag. It is reset here together with the
        // two flags declared in this object.
        isShowPlzEnableBiometricDialog = false
        isShowGoogleApiUnAbleDialog = false
        isShowGoogleApiDeniedDialog = false
    }

    // 생체인증 시작하기 전 초기화하는 부분
    private fun reset() {
        tryBiometricLoginCount = 1
        forceStopBiometricAuth()
    }

    // uiHelper stop 처리
    private fun forceStopBiometricAuth() {
        biometricUiHelper?.stopListening()
    }

    /** 디바이스에서 생체인증을 지원하는지 체크하는 함수 */
    @JvmStatic
    fun checkBiometricAvailable(context: Context, isAvailable: InterparkBiometricAvailableCheckListener?) {
        // Kept in a field so that a later account read can report a state change to the same
        // listener.
        biometricAvailableCheckListener = isAvailable

        // Calls the inherited single-argument overload and stores its result in the shared
        // biometricAvailableState. setEnableBiometricLogin tests that field later, so this check
        // has to run before the feature can be enabled.
        biometricAvailableState = checkBiometricAvailable(context)

        // Only 0 counts as usable. Any other value clears the enabled and temporary flags, resets
        // the stored lock value to 0, and is passed to the listener unchanged.
        if (biometricAvailableState != 0) {
            // 사용 불가능한 상태 처리
            BiometricIdPref.saveEnabledBiometricState(context, false)
            BiometricIdPref.saveTempBiometricLogin(context, false)
            BiometricIdPref.setLockBiometricLogin(context, 0)

            biometricAvailableCheckListener?.unAvailableBiometric(biometricAvailableState)
        } else {
            // 생체인증을 지원하지만 연속 인증 실패로 잠긴 상태
            if (BiometricIdPref.isLockBiometricAuthorization(context)) {
                // The hardware is usable but a stored lock is set. The feature is turned off and
                // the fixed value 5 is reported instead of the device state. The early return
                // means the prompt dialog is not prepared.
                BiometricIdPref.saveEnabledBiometricState(context, false)
                biometricAvailableCheckListener?.unAvailableBiometric(5)
                return
            }

            // 생체인증 지원
            biometricAvailableCheckListener?.isAvailableBiometric(BiometricIdPref.isEnabledBiometricState(context))
            // Runs only on the usable, unlocked path, after the listener has been given the stored
            // enabled state. That stored state may be true, false or null.
            setBiometricDialog(context)
        }
    }

    /** 생체인증 시작하는 부분 */
    @JvmStatic
    fun startBiometricAuthorization(
        context: Context,
        maxTryBiometricLoginCount: Int = 5,
        biometricAuthListener: InterparkBiometricGoogleSmartLockAuthorizationListener?
    ) {
        // Stored in the inherited field. incorrectBiometric compares the attempt counter against
        // it, and isLockAuth reports it. Kotlin callers that leave the argument out get 5.
        this.maxTryBiometricLoginCount = maxTryBiometricLoginCount
        this.biometricAuthListener = biometricAuthListener

        // No preference or Smart Lock check happens here. Callers decide beforehand whether the
        // feature is enabled, for example with isEnableBiometricLogin.
        startBiometricAuth(context)
    }

    /**
     * The suppression covers ArchTaskExecutor. This method builds the callback adapter at most
     * once, then posts the start of the prompt so it runs on a later pass of the calling thread's
     * looper rather than inline.
     */
    @SuppressLint("RestrictedApi")
    private fun startBiometricAuth(context: Context) {
        /**
         * 다이얼로그에서 사용자의 액션(생체인증 성공, 개인정보 입력 진행 or 강제 종료 등)에
         * 따라 처리를 해야하므로 콜백 인터페이스로 처리
         */
        if (biometricUiHelper == null) {
            // Built only while biometricUiHelper is null, so later calls reuse the same callback
            // object and its captured context. The listener and counters are read from the shared
            // fields each time a callback fires.
            biometricUiHelper = BiometricAuthCallback(object : InterparkBiometricAuthCallback {
                override fun onAuthenticated() {
                    // A biometric match counts as a login only if a Smart Lock credential was read
                    // earlier. In that case the temporary flag is cleared and successAuth is
                    // called. Otherwise failAuth is called with the current attempt count and the
                    // maximum.
                    if (currentCredential != null) {
                        BiometricIdPref.saveTempBiometricLogin(context, false)
                        biometricAuthListener?.successAuth() ?: return
                    } else {
                        biometricAuthListener?.failAuth(
                            "구글 스마트락에 저장된 계정 없음",
                            tryBiometricLoginCount,
                            maxTryBiometricLoginCount
                        ) ?: return
                    }
                }

                override fun onError(errorMessage: String?) {
                    // Errors from the prompt go to the caller with the message unchanged, along
                    // with the current count and maximum. Listening is not stopped here.
                    biometricAuthListener?.failAuth(
                        errorMessage, tryBiometricLoginCount, maxTryBiometricLoginCount
                    ) ?: return
                }

                override fun incorrectBiometric() {
                    // The counter only grows here. Example: with a count of 5 and a maximum of 5,
                    // the next wrong attempt makes it 6, which exceeds 5, so listening stops and
                    // isLockAuth(5) is reported. Wrong attempts that stay within the limit produce
                    // no listener call.
                    tryBiometricLoginCount++

                    if (tryBiometricLoginCount > maxTryBiometricLoginCount) {
                        biometricUiHelper?.stopListening()
                        biometricAuthListener?.isLockAuth(maxTryBiometricLoginCount) ?: return
                    }
                }

                override fun timeOut(errorMessage: String?) {
                    biometricAuthListener?.isTimeOutAuth(errorMessage) ?: return
                }

                override fun lockOut() {
                    // A lockout from the prompt stops listening and shows the inherited lock
                    // dialog before reporting isLockAuth with the configured maximum. It reports
                    // the maximum, not the attempt count.
                    biometricUiHelper?.stopListening()
                    showLockBiometricAuthDialog(context)
                    biometricAuthListener?.isLockAuth(maxTryBiometricLoginCount) ?: return
                }

                override fun lockOutPermanent() {
                    // A permanent lockout only stops listening and reports. No dialog is shown.
                    biometricUiHelper?.stopListening()
                    biometricAuthListener?.isPermanentLockAuth() ?: return
                }

                override fun cancel() {
                    // A user cancel stops listening so the prompt does not stay active, then
                    // reports isCancelAuth.
                    biometricUiHelper?.stopListening()
                    biometricAuthListener?.isCancelAuth() ?: return
                }
            })
        }

        // Posting delays the start until the current message is done, and the lifecycle state is
        // read only when the runnable runs.
        Handler().post(object : Runnable {
            override fun run() {
                try {
                    // The context has to be a FragmentActivity. Any other context throws a
                    // ClassCastException, which the catch below only prints, so the prompt does
                    // not start and no listener is called.
                    val isResumed = (context as FragmentActivity).lifecycle.currentState == Lifecycle.State.RESUMED
                    // The prompt starts only when the activity is RESUMED, isFinishActivity
                    // reports false, and the helper exists. Otherwise the runnable does nothing.
                    if (isResumed && !isFinishActivity(context) && biometricUiHelper != null) {
                        DLog.d("startBiometric in : " + isFinishActivity(context))
                        // Callbacks are delivered through the main-thread executor.
                        // biometricDialog is the inherited dialog that checkBiometricAvailable
                        // prepares.
                        biometricUiHelper?.startListening(
                            context,
                            ArchTaskExecutor.getMainThreadExecutor(),
                            biometricDialog
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 생체인증 사용 가능 여부 반환
     *
     */
    @JvmStatic
    fun isEnableBiometricLogin(context: Context): Boolean {
        // All three conditions must hold: a login type is stored, the enabled state is exactly
        // true (null counts as off), and the temporary flag is not set.
        return BiometricIdPref.isAvailableBiometricLoginType(context)
                && BiometricIdPref.isEnabledBiometricState(context) == true
                && !BiometricIdPref.isTempBiometricLogin(context)
    }

    /**
     * 생체인증 사용 설정하기 버튼 클릭 시
     *
     */
    @JvmStatic
    fun setEnableBiometricLogin(
        context: Context,
        inputId: String,
        inputPw: String,
        loginType: String,
        currentLoginId: String? = null,
        smartLockCredential: Credential? = null,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?
    ) {
        // The type is saved before any check, so a type that is rejected below is still recorded.
        BiometricIdPref.setAvailableBiometricLoginType(context, loginType)

        when {
            // The checks run in this order: login type, then device state, then stored lock.
            // Whichever matches first disables the feature through unableBiometricLogin, which
            // also deletes the passed Smart Lock credential when there is one.
            loginType != "normal_login" && loginType != "biometric_login" -> {
                /**
                 * normal_login, biometric_login 이외에는 생체인증 OFF 처리
                 */
                unableBiometricLogin(context, smartLockCredential, biometricLoginEnableSmartLockListener)
            }

            // Relies on checkBiometricAvailable having set the shared state earlier. An account
            // read may since have changed it from 2 to 3.
            biometricAvailableState != 0 -> {
                // 생체인증을 사용할 수 없는 상태
                unableBiometricLogin(context, smartLockCredential, biometricLoginEnableSmartLockListener)
            }

            BiometricIdPref.isLockBiometricAuthorization(context) -> {
                // 연속 생체인증 실패로 잠긴 상태
                unableBiometricLogin(context, smartLockCredential, biometricLoginEnableSmartLockListener)
            }

            else -> {
                /** 생체인증을 사용할 수 있는 상태 */
                if (loginType == "biometric_login") {
                    // A biometric login enables the feature right away and does not touch Smart
                    // Lock.
                    BiometricIdPref.saveEnabledBiometricState(context, true)
                    biometricLoginEnableSmartLockListener?.onSuccess(true)
                    return
                }

                // This value is passed as isShowDialog to saveAccountToGoogleSmartLock. The
                // denied-guidance dialog can therefore appear on a save ApiException only when a
                // non-blank current login id was given.
                val isLoginIdExist: Boolean = !currentLoginId.isNullOrBlank()
                // The stored state has three values. For true or false, an id that matches the
                // credential enables the feature silently. For null, meaning no choice has been
                // recorded, a match asks the user through a dialog instead.
                when (BiometricIdPref.isEnabledBiometricState(context)) {
                    true,
                    false -> {

                        // inputId is never null, so a null credential never matches and falls
                        // through to the first-save branch. Example: credential id "a" with input
                        // "a" enables the feature. Input "b" opens the change dialog. No
                        // credential at all starts a new save.
                        if (inputId == smartLockCredential?.id) {
                            /** 현재 입력한 id가 smartlock이랑 같을 경우 */
                            BiometricIdPref.saveEnabledBiometricState(context, true)   // 같을 경우 저장 처리
                            biometricLoginEnableSmartLockListener?.onSuccess(true)
                        } else if (smartLockCredential != null && inputId != smartLockCredential.id) {
                            /** smartlock에 저장된 아이디가 있지만 현재 입력한 아이디가 서로 다를 경우 기존의 구글 smartLock 아이디 삭제 후, 저장 요청  */
                            changeGoogleSmartLockAccount(
                                context,
                                inputId,
                                inputPw,
                                smartLockCredential,
                                isLoginIdExist,
                                biometricLoginEnableSmartLockListener
                            )
                        } else {
                            /** 현재 기기에 존재 하는 생체인증 기록 없이 첫 저장요청을 하는 부분 */

                            saveAccountToGoogleSmartLock(
                                context,
                                inputId,
                                inputPw,
                                false,
                                isLoginIdExist,
                                biometricLoginEnableSmartLockListener
                            )
                        }
                    }

                    null -> {
                        /**
                         * 생체인증 설정 기록이 없는 상태에서 구글 스마트락에 저장된 계정과 입력한 아이디가 같은 경우
                         * 생체인증 사용 여부 다이얼로그 표시
                         */
                        if (inputId == smartLockCredential?.id) {
                            // A matching account with no recorded choice only asks the question.
                            // The dialog's buttons write the enabled state and call the listener.
                            showEnableBiometricLoginDialog(context, biometricLoginEnableSmartLockListener)
                        } else if (smartLockCredential != null && inputId != smartLockCredential.id) {
                            /** smartlock에 저장된 아이디가 있지만 현재 입력한 아이디가 서로 다를 경우 기존의 구글 smartLock 아이디 삭제 후, 저장 요청  */
                            changeGoogleSmartLockAccount(
                                context,
                                inputId,
                                inputPw,
                                smartLockCredential,
                                isLoginIdExist,
                                biometricLoginEnableSmartLockListener
                            )
                        } else {
                            /** 현재 기기에 존재 하는 생체인증 기록 없이 첫 저장요청을 하는 부분 */
                            saveAccountToGoogleSmartLock(
                                context,
                                inputId,
                                inputPw,
                                false,
                                isLoginIdExist,
                                biometricLoginEnableSmartLockListener
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * onAcctivityResult에서 호출
     * requestCode(1) : 구글 smart lock 계정저장 요청 결과
     * requestCode(2) : 구글 smart lock 계정변경 저장 요청 결과
     */
    @JvmStatic
    fun setEnableBiometricLogin(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?
    ) {

        // Handles results of resolutions started by resolveResult. The read path uses request code
        // 4, which has no branch here, so its result changes nothing. Other request codes are
        // ignored in the same way.
        when (requestCode) {

            /**
             * requestCode(1) ////////////////////////////////////////////
             * 구글 smart lock에 저장되지 않은 계정의 경우 구글 스마트락에 저장 요청 로직 부분
             */
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // After the user confirms the first save, the feature is still only
                        // enabled if they press "사용" in the dialog that follows.
                        showEnableBiometricLoginDialog(context, biometricLoginEnableSmartLockListener)
                    }
                    Activity.RESULT_CANCELED -> {
                        // A canceled save stores false. Any other result code calls onFail and
                        // leaves the stored state as it was.
                        BiometricIdPref.saveEnabledBiometricState(context, false)
                        biometricLoginEnableSmartLockListener?.onFail()
                    }
                    else -> {
                        biometricLoginEnableSmartLockListener?.onFail()
                    }
                }
            }

            /**
             *  requestCode(2) ////////////////////////////////////////////
             *  구글 smartlock에 저장된 아이디가 있지만 현재 입력한 아이디가 서로 다를 경우 계정변경 저장 결과
             */
            2 -> {
                when (resultCode) {
                    /**
                     * 구글 SmartLock 계정 변경 저장 성공한 경우
                     */
                    Activity.RESULT_OK -> {
                        // The user already agreed to switch accounts in
                        // changeGoogleSmartLockAccount, so a confirmed save enables the feature
                        // without another dialog.
                        BiometricIdPref.saveEnabledBiometricState(context, true) // 생체인증 enable
                        biometricLoginEnableSmartLockListener?.onSuccess(true)
                    }
                    Activity.RESULT_CANCELED -> {
                        // The same split as code 1: cancel stores false, and any other code only
                        // calls onFail.
                        BiometricIdPref.saveEnabledBiometricState(context, false)
                        biometricLoginEnableSmartLockListener?.onFail()
                    }
                    else -> {
                        biometricLoginEnableSmartLockListener?.onFail()
                    }
                }
            }
        }
    }

    /**
     * @description 생체인증 사용할 수 없게 처리하고 구글 스마트락 계정 삭제
     */
    private fun unableBiometricLogin(
        context: Context,
        smartLockCredential: Credential?,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?,
    ) {
        // The feature is turned off first, whatever happens with Smart Lock. With a credential,
        // the listener result comes from the delete: onSuccess(false) or onFail. Without one,
        // onFail is called at once.
        BiometricIdPref.saveEnabledBiometricState(context, false)
        if (smartLockCredential != null) {
            // 구글 SmartLock 비밀번호 제거
            deleteAccountToGoogleSmartLock(context, smartLockCredential, biometricLoginEnableSmartLockListener)
        } else {
            biometricLoginEnableSmartLockListener?.onFail()
        }
    }

    /**
     * 생체인증 사용 설정 완료 다이얼로그(1)
     */
    private fun showEnableBiometricLoginDialog(
        context: Context,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?
    ) {
        // returnTwoBtnDialog can return null. Every later call is null-safe, so a null dialog
        // means no UI and no listener call.
        val dialog = OpenIdDialog.returnTwoBtnDialog(
            context,
            OpenIdUtil.getApplicationName(context),
            "다음 로그인 시 '생체인증'을 사용하시겠습니까?",
            "사용",
            "사용 안함"
        )
        // Not cancelable, so once the dialog is shown the user can only leave through one of the
        // two buttons, and each button calls the listener.
        dialog?.setCancelable(false)

        // If the activity is finishing, this returns with the dialog unshown and the listener not
        // called.
        if (isFinishActivity(context)) return

        // An AlertDialog only has its buttons after show(), so getButton comes after this call. A
        // click listener set this way replaces the default dismiss, which is why each handler
        // calls dismiss() itself.
        dialog?.show()

        /** 사용 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BiometricIdPref.saveEnabledBiometricState(context, true)
                // Choosing "사용" also resets the stored lock value to 0, so a previous lock no
                // longer blocks the feature.
                BiometricIdPref.setLockBiometricLogin(context, 0)
                biometricLoginEnableSmartLockListener?.onSuccess(true)
                dialog.dismiss()
            }
        })

        /** 사용 안함 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Choosing "사용 안함" still calls onSuccess, with false. The listener tells the two
                // answers apart by that argument, not by onFail.
                BiometricIdPref.saveEnabledBiometricState(context, false) // 생체인증 사용 안함 저장
                biometricLoginEnableSmartLockListener?.onSuccess(false) // 생체인증 로그인 사용 안함 선택 시
                dialog.dismiss()
            }
        })
    }

    /**
     * (분기2) 기존에 smartlock에 저장된 계정이랑 입력된 계정이 다를 때, 계정 변경할 것인지 설정 여부 다이얼로그
     *
     * @param isLoginIdExist : 현재 로그인된 아이디가 있는 경우 true
     */
    @JvmStatic
    private fun changeGoogleSmartLockAccount(
        context: Context,
        inputId: String,
        inputPw: String,
        smartLockCredential: Credential?,
        isLoginIdExist: Boolean,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?,
    ) {
        // The caller has already found that the input id differs from the stored Smart Lock id.
        // This dialog asks whether to replace the stored account with the new one.
        val dialog = OpenIdDialog.returnTwoBtnDialog(
            context,
            OpenIdUtil.getApplicationName(context),
            "다음 로그인 시 해당 계정으로 '생체인증'을 사용하시겠습니까?",
            "사용",
            "사용 안함"
        )
        // Cancelable, unlike the other confirmation dialogs. Closing it with back or an outside
        // touch calls no listener method.
        dialog?.setCancelable(true)

        // If the activity is finishing, this returns before showing anything and no listener is
        // called.
        if (isFinishActivity(context)) return

        dialog?.show()

        /** 사용 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The old credential is deleted first. The new one is then saved with
                // isChangedAccount set to true, so a confirmation resolution returns with request
                // code 2.
                if (smartLockCredential != null) {
                    val task = getCredentialsClient(context).delete(smartLockCredential)
                    task?.addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(taskDelete: Task<Void>) {
                            // Both flags are cleared before the save, so a save that fails or is
                            // canceled leaves the feature off.
                            if (taskDelete.isSuccessful) {
                                BiometricIdPref.saveEnabledBiometricState(context, false)
                                BiometricIdPref.saveTempBiometricLogin(context, false)
                                saveAccountToGoogleSmartLock(
                                    context,
                                    inputId,
                                    inputPw,
                                    true,
                                    isLoginIdExist,
                                    biometricLoginEnableSmartLockListener
                                )
                            } else {
                                BiometricIdPref.saveEnabledBiometricState(context, false)
                                BiometricIdPref.saveTempBiometricLogin(context, false)
                                biometricLoginEnableSmartLockListener?.onSuccess(true)
                            }
                        }
                    })?.let {
                        // When the delete task exists, the dialog closes here and the result comes
                        // from the callback above. The lines below run only when there is no
                        // credential or no task.
                        dialog.dismiss()
                        return
                    }
                }

                // Reached with no credential to replace. The dialog closes and onFail is reported.
                DLog.d("현재 저장된 계정 없음")
                biometricLoginEnableSmartLockListener?.onFail()
                dialog.dismiss()
            }
        })

        /** 사용 안함 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Choosing "사용 안함" sets the temporary flag, which makes isEnableBiometricLogin
                // return false. A null enabled state becomes false, but an existing true or false
                // is kept.
                BiometricIdPref.saveTempBiometricLogin(context, true)
                if (BiometricIdPref.isEnabledBiometricState(context) == null) {
                    BiometricIdPref.saveEnabledBiometricState(context, false)
                }
                dialog.dismiss()
                biometricLoginEnableSmartLockListener?.onSuccess(false)
            }
        })
    }

    /**
     * 생체인증 사용 안함 처리 다이얼로그(2)
     */
    @JvmStatic
    fun setDisableBiometricLogin(
        context: Context,
        smartLockCredential: Credential?,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?,
    ) {
        // Confirms turning the feature off. Confirming deletes the Smart Lock account. Canceling
        // writes the enabled state as true.
        val dialog = OpenIdDialog.returnTwoBtnDialog(
            context,
            OpenIdUtil.getApplicationName(context),
            "'생체인증 로그인' 설정을 OFF 하시겠습니까?\n재 설정시, ID/PW 를 재확인 합니다.",
            "확인",
            "취소"
        )
        // Not cancelable, so the user has to choose "확인" or "취소".
        dialog?.setCancelable(false)

        // If the activity is finishing, this returns before showing anything and no listener is
        // called.
        if (isFinishActivity(context)) return

        dialog?.show()

        /** 확인 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The delete decides what the listener hears: onSuccess(false) once it succeeds,
                // or onFail. If the passed credential is null, the delete first queries for one.
                deleteAccountToGoogleSmartLock(context, smartLockCredential, biometricLoginEnableSmartLockListener)
                dialog.dismiss()
            }
        })

        /** 취소 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Canceling stores true and resets the lock value to 0, whatever the state was
                // before. onCancel tells the caller nothing changed.
                BiometricIdPref.saveEnabledBiometricState(context, true)
                BiometricIdPref.setLockBiometricLogin(context, 0)
                biometricLoginEnableSmartLockListener?.onCancel()
                dialog.dismiss()
            }
        })
    }

    /** 구글 SmartLock 시작 */
    /** 구글 SmartLock CredentialsClient 가져오기 */
    private fun getCredentialsClient(context: Context): CredentialsClient {
        // The options enable the save dialog on every build. The stored client is used when set,
        // and a new one is created otherwise.
        val mCredentialsClient: CredentialsClient

        val mCredentialsOptions = CredentialsOptions.Builder()
            .forceEnableSaveDialog()
            .build()

        mCredentialsClient = credentialsClient ?: Credentials.getClient(context, mCredentialsOptions)

        return mCredentialsClient
    }

    /** 구글 SmartLock CredentialsClient 삭제 */
    private fun removeCredentialsClient() {
        // Called when a save completes successfully or is canceled, so the next Smart Lock call
        // builds its client again.
        credentialsClient = null
    }

    /** 구글 SmartLock 요청할 저장 CredentialRequest  */
    private fun getCredentialsRequest(): CredentialRequest {
        // Requests password credentials only. No ID token is asked for.
        return CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .setIdTokenRequested(false)
            .build()
    }

    /**
     * 구글 SmartLock 계정 정보 저장/조회 결과가
     * ResolvableApiException 일 경우 해당 메소드로 처리
     */
    private fun resolveResult(context: Context, rae: ResolvableApiException?, requestCode: Int) {
        // A resolution needs an Activity to start from. With any other context this returns
        // without showing UI or notifying anyone.
        if (context !is Activity) return

        DLog.d("resolveResult requestCode " + requestCode)

        rae?.let {
            try {
                // The result comes back through the activity's onActivityResult with this request
                // code. Routing it to the four-argument setEnableBiometricLogin handles codes 1
                // and 2.
                it.startResolutionForResult(context, requestCode)
            } catch (e: IntentSender.SendIntentException) {
                // A failure to send the resolution is only logged. No listener hears about it.
                DLog.e("Failed to send resolution. $e")
            }
        }
    }

    /** 구글 SmartLock 계정 정보 불러오는 로직 시작 */
    @JvmStatic
    fun readAccountFromGoogleSmartLock(
        context: Context,
        isShowDialog: Boolean = false,
        readAccountFromGoogleListener: InterparkReadAccountFromGoogleListener?,
    ) {
        // Reads the saved account, updates currentCredential, and reports to the listener. On
        // errors it may disable the feature or show guidance, depending on the exception type and
        // isShowDialog.
        val task = getCredentialsClient(context).request(getCredentialsRequest())
        task?.run {
            addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
                override fun onComplete(task: Task<CredentialRequestResponse>) {
                    if (task.isSuccessful) {
                        /** 구글 스마트 락에 저장된 계정 정보 가져오기 성공 처리 */
                        DLog.d("저장된 계정 조회 : 성공")

                        // The stored credential is replaced even when the result holds none, so a
                        // read that finds no account leaves currentCredential null.
                        val credential: Credential? = task.result?.credential
                        currentCredential = credential

                        credential?.let {
                            // Passes the credential together with the stored enabled state (which
                            // may be null) and the temporary flag, so the caller can decide what
                            // to show.
                            readAccountFromGoogleListener?.getSuccessUserCredential(
                                it,
                                BiometricIdPref.isEnabledBiometricState(context),
                                BiometricIdPref.isTempBiometricLogin(context)
                            )

                            /** 생체인증 상태가 2인 경우 3으로 변경 후 생체정보 등록 유도 다이얼로그 표시 */
                            if (biometricAvailableState == 2) {
                                // Runs only when a credential was found and the state is 2. The
                                // change to 3 is reported to the availability listener and the
                                // enrollment dialog is shown. Because the state is now 3, later
                                // reads do not repeat the dialog until the state is set to 2
                                // again.
                                biometricAvailableState = 3
                                biometricAvailableCheckListener?.unAvailableBiometric(biometricAvailableState)

                                showInduceToEnrollBiometricInfoDialog(context)
                            }

                        } ?: readAccountFromGoogleListener?.onFail()

                    } else if (task.isCanceled) {
                        // onCancel is delivered by the canceled listener below.
                        DLog.d("저장된 계정 조회 취소")
                    } else {
                        // A failed task: the handling depends on whether the exception can be
                        // resolved, is another ApiException, or is something else.
                        val exception = task.exception

                        if (exception is ResolvableApiException) {
                            /**
                             * 해결 가능한 예외인 경우 resolveResult 메소드 호출로
                             * 구글 SmartLock 확인 UI를 표시한다.
                             */
                            val rae: ResolvableApiException = exception
                            DLog.d("저장된 계정 조회 : 실패 - ResolvableApiException(${rae.statusCode}, ${exception.message})")

                            // Only status 6 launches a resolution, with request code 4. Every
                            // other resolvable status becomes onFail.
                            when (rae.statusCode) {
                                6 -> {
                                    resolveResult(
                                        context,
                                        rae, 4
                                    )
                                }
                                else -> {
                                    readAccountFromGoogleListener?.onFail()
                                }
                            }
                        } else if (exception is ApiException) {
                            val apiException: ApiException = exception
                            DLog.d("저장된 계정 조회 : 실패 - ApiException(${apiException.statusCode}, ${exception.message})")

                            // Any ApiException that cannot be resolved turns the feature off
                            // before the status code is examined.
                            BiometricIdPref.saveEnabledBiometricState(context, false)

                            when (apiException.statusCode) {
                                /** 기기에서 구글 SmartLock 옵션을 사용할 수 없는 경우
                                 *  구글 비밀번호 저장 여부 설정 안내 alert
                                 */
                                16 -> {

                                    // For status 16, the guidance dialog appears only if the
                                    // caller passed isShowDialog as true. The default is false,
                                    // which gives a plain onFail.
                                    if (isShowDialog) {
                                        showGoogleApiUnAbleDialog(context, readAccountFromGoogleListener)
                                    } else {
                                        readAccountFromGoogleListener?.onFail()
                                    }
                                }

                                else -> {
                                    DLog.w("Unexpected status code: " + apiException.statusCode)
                                    readAccountFromGoogleListener?.onFail()
                                }
                            }
                        } else {
                            // Exceptions that are not ApiExceptions only produce onFail. The
                            // stored state is not changed.
                            readAccountFromGoogleListener?.onFail()
                        }
                    }
                }
            })?.let {
                // addOnCompleteListener returns the task, so this cancel listener is always
                // attached when a task exists. Cancellation reaches the caller only through
                // onCancel here.
                addOnCanceledListener(object : OnCanceledListener {
                    override fun onCanceled() {
                        DLog.d("저장된 계정 조회 취소")
                        readAccountFromGoogleListener?.onCancel()
                    }
                })
            }
        }
    }

    /**
     * 구글 SmartLock 계정 정보 불러오는 로직 - 심플처리
     */
    @JvmStatic
    fun readAccountFromGoogleSmartLock(
        context: Context,
        readAccountFromGoogleSimpleListener: InterparkReadAccountFromGoogleSimpleListener?,
    ) {
        // A lighter read: it updates currentCredential but shows no dialogs, changes no
        // preferences and does not touch the availability state. Any failure becomes onFail.
        val task = getCredentialsClient(context).request(getCredentialsRequest())
        task?.run {
            addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
                override fun onComplete(task: Task<CredentialRequestResponse>) {
                    if (task.isSuccessful) {
                        val credential: Credential? = task.result?.credential
                        currentCredential = credential

                        credential?.let {
                            readAccountFromGoogleSimpleListener?.getSuccessUserCredential(it)
                        } ?: readAccountFromGoogleSimpleListener?.onFail()

                    } else if (task.isCanceled) {
                        // onCancel is delivered by the canceled listener below.
                    } else {
                        // Resolvable and other API errors are not told apart here. The caller only
                        // learns that the read failed.
                        readAccountFromGoogleSimpleListener?.onFail()
                    }
                }
            })?.let {
                addOnCanceledListener(object : OnCanceledListener {
                    override fun onCanceled() {
                        readAccountFromGoogleSimpleListener?.onCancel()
                    }
                })
            }
        }
    }

    /** 구글 SmartLock 계정 정보 저장하는 로직 */
    @JvmStatic
    private fun saveAccountToGoogleSmartLock(
        context: Context,
        inputId: String,
        inputPw: String,
        // true : 기존 계정 삭제 후 변경된 계정을 저장하는 경우
        isChangedAccount: Boolean,
        // true : 저장 실패(ApiException) 시 구글 SmartLock 설정 안내 다이얼로그 표시
        isShowDialog: Boolean,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?,
    ) {
        // Builds a credential from the typed id and password. The client's save call below sends
        // it to Smart Lock.
        val credential = Credential.Builder(inputId)
            .setPassword(inputPw)
            .build()

        // The outcome is handled in the callbacks below: success, cancel, a resolvable error, or
        // any other error.
        val task = getCredentialsClient(context).save(credential)
        task?.run {
            addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(saveTask: Task<Void>) {
                    if (saveTask.isSuccessful) {
                        DLog.d("계정 저장 : 성공")
                        // After a successful save the temporary flag is cleared and the stored
                        // client field is reset before the caller is told.
                        BiometricIdPref.saveTempBiometricLogin(context, false)
                        removeCredentialsClient()

                        /**
                         * isChangedAccount : 구글 SmartLock 기존의 계정 정보 삭제 후 저장 성공한 경우
                         */
                        if (isChangedAccount) {
                            // After an account change the feature is enabled directly. After a
                            // first save the user is still asked through the dialog.
                            biometricLoginEnableSmartLockListener?.onSuccess(true)
                        } else {
                            showEnableBiometricLoginDialog(context, biometricLoginEnableSmartLockListener)
                        }

                    } else if (saveTask.isCanceled) {
                        // Only the client is reset here. The cancel listener below delivers
                        // onCancel, so the caller is not notified twice.
                        DLog.d("계정 저장 안함 : addOnCompleteListener isCanceled")
                        // onCancel is delivered by the canceled listener below.
                        removeCredentialsClient()
                    } else {
                        val exception = saveTask.exception
                        if (exception is ResolvableApiException) {

                            /** 저장 확인 UI 표시, 결과는 requestCode 1(계정변경 시 2)로 전달됨 */

                            val rae = exception
                            DLog.d("계정 저장 : 실패 - ResolvableApiException(${rae.statusCode}, ${exception.message})")

                            // The request code depends on isChangedAccount: 2 for a replacement
                            // and 1 for a first save. Each matches a branch of the result handler,
                            // which decides whether to enable directly or to ask first.
                            if (isChangedAccount) { // smartlock에 기존에 저장된 아이디가 있지만 새롭게 입력된 아이디랑 다를 경우
                                resolveResult(
                                    context,
                                    rae,
                                    2
                                )
                            } else {
                                resolveResult(
                                    context,
                                    rae,
                                    1
                                )
                            }
                        } else if (exception is ApiException) {
                            DLog.d("계정 저장 : 실패 - ApiException(${exception.statusCode}, isShowDialog(${isShowDialog}), ${exception.message})")

                            // isShowDialog comes from isLoginIdExist. Without a current login id,
                            // an API error is reported straight away as onFail.
                            if (isShowDialog) {
                                showGoogleApiDeniedDialog(context, biometricLoginEnableSmartLockListener)
                            } else {
                                biometricLoginEnableSmartLockListener?.onFail()
                            }
                        } else {
                            DLog.e("계정 저장 : 실패(${exception})")
                            biometricLoginEnableSmartLockListener?.onFail()
                        }
                    }
                }
            })?.let {
                // Attached to the same task as the completion listener. Cancellation resets the
                // client and reports onCancel.
                addOnCanceledListener(object : OnCanceledListener {
                    override fun onCanceled() {
                        DLog.d("계정 저장 안함 : addOnCanceledListener")
                        removeCredentialsClient()
                        biometricLoginEnableSmartLockListener?.onCancel()
                    }
                })
            }
        }
    }

    /** 구글 SmartLock 계정 정보 삭제 */
    @JvmStatic
    fun deleteAccountToGoogleSmartLock(
        context: Context,
        smartLockCredential: Credential?,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?,
    ) {
        // A known credential is deleted directly. The return happens whenever the delete task
        // exists, so the query path below runs only when no credential was passed or no task came
        // back.
        if (smartLockCredential != null) {
            val task = getCredentialsClient(context).delete(smartLockCredential)
            if (task?.addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            // A successful delete clears both flags. onSuccess(false) tells the
                            // caller the feature is now off.
                            BiometricIdPref.saveEnabledBiometricState(context, false)
                            BiometricIdPref.saveTempBiometricLogin(context, false)
                            biometricLoginEnableSmartLockListener?.onSuccess(false)
                        } else {
                            biometricLoginEnableSmartLockListener?.onFail()
                        }
                    }
                }) != null
            ) return
        }

        /** credential 이 없는 경우 조회 후 삭제 요청 */
        val task = getCredentialsClient(context).request(getCredentialsRequest())
        // Without a credential, this asks Smart Lock for the saved account and deletes the one it
        // returns.
        if (task != null) {
            task.addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
                override fun onComplete(task: Task<CredentialRequestResponse>) {
                    if (task.isSuccessful) {

                        // The return inside the lambdas leaves onComplete as soon as a delete task
                        // has been set up. Its own callback then reports the result.
                        task.result?.let { t ->
                            t.credential?.let { credential ->
                                if (getCredentialsClient(context).delete(credential)
                                        ?.addOnCompleteListener(object : OnCompleteListener<Void> {
                                            override fun onComplete(task: Task<Void>) {
                                                if (task.isSuccessful) {
                                                    BiometricIdPref.saveEnabledBiometricState(context, false)
                                                    BiometricIdPref.saveTempBiometricLogin(context, false)
                                                    biometricLoginEnableSmartLockListener?.onSuccess(false)
                                                } else {
                                                    biometricLoginEnableSmartLockListener?.onFail()
                                                }
                                            }
                                        }) != null
                                ) return
                            }
                        }

                        /**
                         * 조회된 계정이 없거나 삭제 요청을 할 수 없는 경우
                         */
                        biometricLoginEnableSmartLockListener?.onFail()

                    } else {
                        // The query failed, so there is nothing to delete. onFail is reported and
                        // the preferences are left unchanged.
                        DLog.d("현재 저장된 계정 없음")
                        biometricLoginEnableSmartLockListener?.onFail()
                    }
                }
            })
        }
    }

    /** 리스너 처리 없이 구글 SmartLock 계정 정보 삭제 */
    @JvmStatic
    fun deleteAccountToGoogleSmartLock(
        context: Context,
        smartLockCredential: Credential?
    ) {
        // Same order as the overload with a listener: a direct delete first, then a query and
        // delete. This version changes no preferences and ignores every result.
        if (smartLockCredential != null) {
            val task = getCredentialsClient(context).delete(smartLockCredential)
            // The empty listener is only there to test whether a task came back. When one did, the
            // query path is skipped.
            if (task?.addOnCompleteListener(OnCompleteListener<Void> { }) != null) return
        }

        val task = getCredentialsClient(context).request(getCredentialsRequest())
        task?.run {
            addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
                override fun onComplete(task: Task<CredentialRequestResponse>) {
                    if (task.isSuccessful) {
                        task.result?.let { r ->
                            r.credential?.let {
                                // Deletes whatever credential the query returned. The outcome is
                                // ignored.
                                getCredentialsClient(context).delete(it)?.addOnCompleteListener(
                                    OnCompleteListener<Void> { }
                                )
                            }
                        }
                    } else {
                        // A failed query is only logged.
                        DLog.d("현재 저장된 계정 없음")
                    }
                }
            })
        }
    }

    /**
     * 생체정보 등록 유도 다이얼로그 표시
     *
     */
    @JvmStatic
    fun showInduceToEnrollBiometricInfoDialog(context: Context) {
        // Public entry point that delegates to the inherited showShouldEnrollBiometricInfoDialog.
        // readAccountFromGoogleSmartLock calls it when it changes the state from 2 to 3.
        showShouldEnrollBiometricInfoDialog(context)
    }

    /**
     * Building the dialog already turns the feature off in the preferences, even if the dialog is
     * never shown. The message depends on the state: UNAVAILABLE and DENIED each have their own
     * text, and any other value gets a combined one.
     */
    private fun createGoogleOptionForAvailableSmartLockDialog(
        context: Context,
        googleCredentialApiState: GoogleCredentialApiState,
    ): AlertDialog? {
        BiometricIdPref.saveEnabledBiometricState(context, false)

        val errorMsg: String = when (googleCredentialApiState) {
            GoogleCredentialApiState.UNAVAILABLE ->
                "구글 비밀번호 옵션 > 비밀번호 저장 여부 설정이 꺼져 있다면 켜신 후, 로그인 하시면 이용 가능합니다."

            GoogleCredentialApiState.DENIED ->
                "구글 비밀번호 옵션 > 거부된 사이트 및 앱 내역에서 예시마켓이 있다면 삭제하신 후, 로그인 하시면 이용 가능합니다."

            else -> "구글 비밀번호 옵션의 '비밀번호 저장 여부' 혹은 '거부된 사이트 및 앱'을 확인하신 후, 로그인 하시면 이용 가능합니다."
        }

        // Every guidance dialog has the same fixed title and two buttons, and cannot be canceled.
        return OpenIdDialog.returnTwoBtnDialog(
            context,
            "생체인증 로그인을 위한 구글 SmartLock 설정을 확인해주세요.",
            errorMsg,
            "확인",
            "취소"
        )?.apply {
            setCancelable(false)
        }
    }

    /** 구글 비밀번호 저장 여부 설정 때문에 스마트락을 사용할 수 없는 경우 안내 다이얼로그 표시 */
    private fun showGoogleApiUnAbleDialog(
        context: Context,
        readAccountFromGoogleListener: InterparkReadAccountFromGoogleListener?
    ) {
        // If the dialog was already shown, this reports unavailableGoogleSmartLock at once instead
        // of showing it again.
        if (isShowGoogleApiUnAbleDialog) {
            readAccountFromGoogleListener?.unavailableGoogleSmartLock()
            return
        }

        val dialog = createGoogleOptionForAvailableSmartLockDialog(
            context,
            GoogleCredentialApiState.UNAVAILABLE,
        )

        // If the activity is finishing, this returns without a callback and without setting the
        // guard, so a later read can still show the dialog.
        if (isFinishActivity(context)) return

        // The guard is set before show(), so repeated failures in the same session do not reopen
        // the dialog.
        isShowGoogleApiUnAbleDialog = true

        dialog?.show()

        /** 확인 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Either button dismisses the dialog and reports unavailableGoogleSmartLock. Only
                // "확인" also opens the settings page.
                dialog.dismiss()
                moveToGoogleSmartLockOptionSettingPage(context)
                readAccountFromGoogleListener?.unavailableGoogleSmartLock()
            }
        })

        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                readAccountFromGoogleListener?.unavailableGoogleSmartLock()
            }
        })
    }

    /** 구글 smartlock 저장 권한 거부로 인한 alert 생체인증 로그인 사용 시 */
    private fun showGoogleApiDeniedDialog(
        context: Context,
        biometricLoginEnableSmartLockListener: InterparkBiometricLoginEnableSmartLockListener?
    ) {
        // If the dialog was already shown, this reports onErrorGoogleApiDenied at once instead of
        // showing it again.
        if (isShowGoogleApiDeniedDialog) {
            biometricLoginEnableSmartLockListener?.onErrorGoogleApiDenied()
            return
        }

        val dialog = createGoogleOptionForAvailableSmartLockDialog(
            context,
            GoogleCredentialApiState.DENIED,
        )

        // If the activity is finishing, this returns without a callback and without setting the
        // guard.
        if (isFinishActivity(context)) return

        // The guard is set before show(), so later save failures in the same session skip the
        // dialog.
        isShowGoogleApiDeniedDialog = true

        dialog?.show()

        /** 확인 버튼 클릭 */
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Either button ends with onErrorGoogleApiDenied. Only "확인" opens the settings
                // page first.
                dialog.dismiss()
                moveToGoogleSmartLockOptionSettingPage(context)
                biometricLoginEnableSmartLockListener?.onErrorGoogleApiDenied()
            }
        })

        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                biometricLoginEnableSmartLockListener?.onErrorGoogleApiDenied()
            }
        })
    }

    /** 구글 SmartLock 옵션 설정화면으로 이동 */
    private fun moveToGoogleSmartLockOptionSettingPage(context: Context) {
        try {
            // Aims the page at the Chrome package first. If Chrome is not installed, startActivity
            // throws ActivityNotFoundException, which is handled below.
            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://passwords.google.com/options?ep=1"))
            myIntent.setPackage("com.android.chrome")
            context.startActivity(myIntent)
        } catch (ex: ActivityNotFoundException) {
            // 크롬이 없으면 다른 브라우저로 이동
            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://passwords.google.com/options?ep=1"))
            // Falls back to any app that can view the link. If none exists, a toast asks the user
            // to check the setting.
            if (myIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(myIntent)
            } else {
                Toast.makeText(
                    context,
                    "지문 로그인을 위한 구글 SmartLock 설정을 확인해주세요.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    /** 구글 SmartLock 끝 */
}
