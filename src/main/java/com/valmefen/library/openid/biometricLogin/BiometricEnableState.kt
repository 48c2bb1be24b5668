package com.valmefen.library.openid.biometricLogin

/**
 * Stored biometric login setting: on, off, or never chosen.
 */
enum class BiometricEnableState(val code: Int) {
    ENABLE(1),
    DISABLE(0),
    NULL(-1)
}
