/*
 * Bridges AndroidX BiometricPrompt events to an InterparkBiometricAuthCallback. startListening
 * builds a prompt bound to the given activity and executor, with this object as its callback, and
 * starts authentication; each override then turns one outcome into one callback method. The
 * mSelfCancelled flag links stopListening to onAuthenticationError, so cancellations started by
 * this class are not reported as user cancels. clear() stops the prompt and drops it, so
 * startListening must be called again to reuse the object.
 */
package com.valmefen.library.openid.biometricLogin

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

import com.valmefen.library.openid.DLog

import java.util.concurrent.Executor

class BiometricAuthCallback(
    callback: InterparkBiometricAuthCallback?
) : BiometricPrompt.AuthenticationCallback() {

    private var mBiometricPrompt: BiometricPrompt? = null
    private var mBiometricInfo: BiometricPrompt.PromptInfo? = null
    private var mCallback: InterparkBiometricAuthCallback? = null
    private var mSelfCancelled: Boolean = false

    private var lastErrorTime: Long = 0L

    init {
        mCallback = callback
    }

    /**
     * Start listening for authentication events.
     */
    fun startListening(
        activity: FragmentActivity,
        executor: Executor,
        biometricInfo: BiometricPrompt.PromptInfo?
    ) {

        // If biometricInfo is null, the prompt is still created but authenticate is never called,
        // so no events arrive.
        mBiometricInfo = biometricInfo
        mBiometricPrompt = BiometricPrompt(activity, executor, this)
        // Reset so that cancels in this new session are reported again.
        mSelfCancelled = false
        mBiometricInfo?.let {
            mBiometricPrompt?.authenticate(it)
        }

    }

    /**
     * Stop listening for authentication events
     */
    fun stopListening() {

        // Set before cancelAuthentication because the cancel returns through onAuthenticationError
        // with a cancel code and must be recognised as self-started.
        mSelfCancelled = true

        mBiometricPrompt?.cancelAuthentication()

    }

    fun clear() {
        stopListening()
        mBiometricPrompt = null
        mBiometricInfo = null
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)

        DLog.e("onAuthenticationError: errorCode - $errorCode errString - $errString")

        // Only the three cancel codes check mSelfCancelled; lockout, timeout and any other error
        // reach the callback even after stopListening.
        when(errorCode) {
            //back button, onStop() or negative button is pressed
            BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_CANCELED -> if (!mSelfCancelled) mCallback?.cancel()
            BiometricPrompt.ERROR_LOCKOUT -> mCallback?.lockOut()
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> mCallback?.lockOutPermanent()
            BiometricPrompt.ERROR_TIMEOUT -> mCallback?.timeOut(errString.toString())
            else -> mCallback?.onError(errString.toString())
        }
    }

    /**
     * Fires for a biometric that was read but not recognised; the prompt stays open, so this can
     * run several times in one session.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()

        DLog.e("onAuthenticationFailed in")

        mCallback?.incorrectBiometric()

    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)

        mCallback?.onAuthenticated()
    }

}
