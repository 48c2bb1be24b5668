package com.valmefen.library.noticenter.util

import com.valmefen.library.noticenter.model.PushMessage

/**
 * Result of NotiCenterManager.messageList: one page of the member's messages.
 */
interface MessageListListener {
    fun onSuccess(message: PushMessage)

    /**
     * resultCode is the HTTP status, or -1 when the request did not get an HTTP answer.
     */
    fun onFailed(resultCode: Int, throwable: Throwable)
}
