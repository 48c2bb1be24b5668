package com.valmefen.library.openid

/**
 * Result of deleting the saved login token from external storage.
 */
interface InterparkTokenDeleteListener {

  /* notFoundToken: 삭제할 토큰 파일이 없었던 경우 true */
  fun onSuccess(notFoundToken: Boolean)
  fun onFail()
  fun permissionDenied()
}
