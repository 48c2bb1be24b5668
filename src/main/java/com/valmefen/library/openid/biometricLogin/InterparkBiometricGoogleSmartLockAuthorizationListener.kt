package com.valmefen.library.openid.biometricLogin

/**
 * Biometric authorization outcomes for the SmartLock flow, with its success.
 */
interface InterparkBiometricGoogleSmartLockAuthorizationListener : InterparkBiometricAuthorizationListener {
    fun successAuth()
}
