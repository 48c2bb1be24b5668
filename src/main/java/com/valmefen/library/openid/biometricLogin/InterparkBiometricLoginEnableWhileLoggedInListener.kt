package com.valmefen.library.openid.biometricLogin

/**
 * Result of turning biometric login on while logged in.
 */
interface InterparkBiometricLoginEnableWhileLoggedInListener {
    fun onEnable()
    fun onDisable()
    fun permissionDenied()
    fun unAvailableBiometric(unAvailableCode: Int)
}
