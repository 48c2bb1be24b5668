/*
 * Callbacks reporting each outcome of reading a saved token from storage.
 */
package com.valmefen.library.openid

interface InterparkTokenReadFromExternalStorageListener {

  fun notFoundToken()
  fun permissionDenied()
  fun unAvailableStorageState()
  fun readSuccessToken(savedToken: String)
}
