package com.valmefen.library.openid.biometricLogin

/**
 * Why the Google credentials API could not be used.
 */
enum class GoogleCredentialApiState {
    UNAVAILABLE,
    DENIED
}
