package com.valmefen.library.openid.biometricLogin

/**
 * BiometricPrompt events as BiometricAuthCallback hands them on.
 */
interface InterparkBiometricAuthCallback {
    fun onAuthenticated()
    fun onError(errorMessage: String?)
    fun incorrectBiometric()
    fun timeOut(errorMessage: String?)
    fun lockOut()
    fun lockOutPermanent()
    fun cancel()
}
