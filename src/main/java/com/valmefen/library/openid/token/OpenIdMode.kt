package com.valmefen.library.openid.token

/**
 * Server mode set by OpenIdManager.setTest.
 */
enum class OpenIdMode {
    DEV,
    REAL
}
