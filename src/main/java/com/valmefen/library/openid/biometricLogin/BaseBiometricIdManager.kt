/*
 * Shared base for biometric login screens: it maps the AndroidX BiometricManager check to an
 * integer code, builds the PromptInfo that subclasses hand to a prompt, and shows the dialogs that
 * follow a lockout or a missing enrollment. The fields hold per-instance state for subclasses: the
 * prompt info, the BiometricAuthCallback helper, retry counters and a flag that stops the
 * enrollment dialog from stacking. Both dialog helpers write to BiometricIdPref before anything is
 * shown, so the stored state changes even when the Activity is finishing and no dialog appears.
 */
package com.valmefen.library.openid.biometricLogin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import com.valmefen.library.openid.DLog
import com.valmefen.library.openid.OpenIdUtil
import com.valmefen.library.openid.dialog.OpenIdDialog

/**
 * 생체인증 관련 기능의 Base 가 되는 클래스
 */
open class BaseBiometricIdManager {

    /**
     * Stays null until setBiometricDialog is called.
     */
    protected var biometricDialog: BiometricPrompt.PromptInfo? = null
    protected var biometricUiHelper: BiometricAuthCallback? = null
    /**
     * True while the enrollment dialog is open and reset by either of its buttons; while true,
     * showShouldEnrollBiometricInfoDialog only stores the disabled state and returns.
     */
    protected var isShowPlzEnableBiometricDialog = false
    /**
     * Starts at 1, the no-hardware code returned by checkBiometricAvailable.
     */
    protected var biometricAvailableState = 1
    /**
     * Attempt limit of 3, paired with tryBiometricLoginCount, which starts at 1.
     */
    protected var maxTryBiometricLoginCount = 3
    protected var tryBiometricLoginCount = 1

    /**
     * 해당 화면의 Activity 가 Finish 상태인지 체크한다.
     */
    protected fun isFinishActivity(context: Context?) = (context as? Activity)?.isFinishing
        ?: try {(context as Activity).isFinishing} catch (e : Exception) {false}

    /**
     * 생체인증 사용가능한지 체크한다.
     * 반환값: 0 사용 가능, 1 생체인증 불가 디바이스, 2 생체정보 없음 또는 무효, 4 그 외
     */
    protected fun checkBiometricAvailable(
        context: Context
    ): Int {
        // The result is mapped as follows: SUCCESS gives 0, HW_UNAVAILABLE and NONE_ENROLLED both
        // give 2, NO_HARDWARE gives 1, and any other status gives 4, so callers cannot tell the
        // two causes of 2 apart.
        return BiometricManager.from(context).canAuthenticate().let {
            when (it) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    DLog.d("생체인증 가능한 디바이스")
                    0
                }
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    DLog.d("현재 유효하지 않은 생체정보 입니다")
                    2
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    DLog.d("등록된 생체정보가 없습니다")
                    2
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    DLog.d("생체인증 불가 디바이스")
                    1
                }
                else -> {
                    DLog.d("생체인증 불가 디바이스 --")
                    4
                }
            }
        }
    }

    /**
     * 생체인식 인증 다이얼로그 정보 설정
     */
    protected fun setBiometricDialog(
        context: Context,
        title: String = OpenIdUtil.getApplicationName(context),
        negativeButtonText: String = "취소"
    ) {
        // The builder requires a non-empty negative button text when device credential is not
        // allowed, so the default keeps build() from throwing. setConfirmationRequired(false) lets
        // passive modalities such as face finish without an extra tap.
        biometricDialog = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(negativeButtonText)
            .setConfirmationRequired(false)
            .build()
    }

    /**
     * 생체인증 연속시도 횟수 초과로 로그인이 잠금상태일 때 보여지는 다이얼로그
     */
    protected fun showLockBiometricAuthDialog(context: Context) {

        // Stores now as the lock start; BiometricIdPref treats login as locked for 259200000 ms
        // after this stamp.
        BiometricIdPref.setLockBiometricLogin(context, System.currentTimeMillis())
        // Saving false leaves the lock stamp alone, since only saving true clears it, so this
        // order keeps the lock just written.
        BiometricIdPref.saveEnabledBiometricState(context, enabledBiometricLogin = false)

        val dialog = OpenIdDialog.returnOneBtnDialog(
            context,
            OpenIdUtil.getApplicationName(context),
            "생체인증 로그인 시도 횟수 초과로, 생체인증 로그인 이용이 불가합니다.",
            "확인"
        )

        // A non-Activity context counts as not finishing here, so the dialog is still shown.
        if(!isFinishActivity(context)){
            dialog?.let {

                // getButton is called after show() because an AlertDialog creates its buttons when
                // it is first shown.
                if (!it.isShowing) {
                    it.show()
                    it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            it.dismiss()
                        }
                    })
                }
            }
        }
    }

    /**
     * 기기에 생체인식 또는 지문 인식이 코드설정 되어있지 않으면 활성화 할 수 있도록 다이얼로그 보여준다.
     */
    protected fun showShouldEnrollBiometricInfoDialog(context: Context) {

        // This runs before the flag check, so every call stores biometric login as disabled even
        // when no dialog appears.
        BiometricIdPref.saveEnabledBiometricState(context, false)

        if(isShowPlzEnableBiometricDialog) return

        val dialog =
                OpenIdDialog.returnTwoBtnDialog(
                    context,
                    "휴대폰의 생체인증 설정이 꺼져 있습니다.",
                    "설정페이지에서 생체인증 설정을 켜신 후 사용이 가능합니다.",
                    "확인",
                    "취소"
                )
        if(!isFinishActivity(context)){
            // The flag is set before show, so a repeat call while the dialog is open returns
            // early; if the Activity is finishing, the flag stays false.
            isShowPlzEnableBiometricDialog = true
            dialog?.show()
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    isShowPlzEnableBiometricDialog = false
                    // Opens the system security settings page, where the user can enroll
                    // biometrics.
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    context.startActivity(intent)
                    dialog?.dismiss()
                }
            })
            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clearing the flag on either button lets a later call show the dialog again.
                    isShowPlzEnableBiometricDialog = false
                    dialog?.dismiss()
                }
            })
        }
    }
}
