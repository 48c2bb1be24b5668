package com.valmefen.library.openid.biometricLogin

/**
 * Whether biometric login can be used: the stored enabled state, or the reason it cannot.
 */
interface InterparkBiometricAvailableCheckListener {
    fun isAvailableBiometric(enableBiometric: Boolean?)
    fun unAvailableBiometric(unAvailableCode: Int)
}
