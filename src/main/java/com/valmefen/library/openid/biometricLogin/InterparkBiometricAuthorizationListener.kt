/*
 * Callbacks for a biometric authorization that fails or stops: lockout, permanent lockout, a
 * failed try with its count and limit, timeout and cancel.
 */
package com.valmefen.library.openid.biometricLogin

/**
 * Outcomes of a biometric authorization attempt.
 */
interface InterparkBiometricAuthorizationListener {
    fun isLockAuth(maxTryBiometricLoginCount: Int)
    fun isPermanentLockAuth()
    fun failAuth(errorMessage: String?, tryBiometricLoginCount: Int, maxTryBiometricLoginCount: Int)
    fun isTimeOutAuth(errorMessage: String?)
    fun isCancelAuth()
}
