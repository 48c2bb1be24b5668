package com.valmefen.library.openid

/**
 * Result of saving the marketing agreement.
 */
interface InterparkMarketingAgreeListener {

  fun onSuccess()
  fun onFailed()
}
