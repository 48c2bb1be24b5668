package com.valmefen.library.openid.biometricLogin

/**
 * Result of saving the account to Google SmartLock for biometric login.
 */
interface InterparkBiometricLoginEnableSmartLockListener {
    fun onSuccess(isEnable: Boolean)
    fun onFail()
    fun onCancel()
    fun onErrorGoogleApiDenied()
}
