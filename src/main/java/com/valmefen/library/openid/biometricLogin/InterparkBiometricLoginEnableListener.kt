package com.valmefen.library.openid.biometricLogin

/**
 * Result of turning biometric login on or off.
 */
interface InterparkBiometricLoginEnableListener {
    fun onEnable()
    fun onDisable()
}
