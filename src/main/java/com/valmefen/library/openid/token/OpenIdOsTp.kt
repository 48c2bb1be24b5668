package com.valmefen.library.openid.token

/**
 * The osTp value sent with every login request.
 */
enum class OpenIdOsTp(val tp: String) {
    OS_APP("A")
}
