package com.valmefen.library.openid

/**
 * Result of saving the login token to external storage.
 */
interface InterparkTokenSaveListener {

  fun onSuccess()
  fun onFail()
}
