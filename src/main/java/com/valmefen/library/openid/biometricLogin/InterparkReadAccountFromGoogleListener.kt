package com.valmefen.library.openid.biometricLogin

import com.google.android.gms.auth.api.credentials.Credential

/**
 * Result of reading the saved account from Google SmartLock, with the stored biometric state.
 */
interface InterparkReadAccountFromGoogleListener {
    fun getSuccessUserCredential(credential: Credential, enableBiometric: Boolean?, isTempLogin: Boolean)
    fun onFail()
    fun onCancel()
    fun unavailableGoogleSmartLock()
}
