package com.valmefen.library.openid.biometricLogin

import com.google.android.gms.auth.api.credentials.Credential

/**
 * Result of reading the saved account from Google SmartLock.
 */
interface InterparkReadAccountFromGoogleSimpleListener {
    fun getSuccessUserCredential(credential: Credential?)
    fun onFail()
    fun onCancel()
}
