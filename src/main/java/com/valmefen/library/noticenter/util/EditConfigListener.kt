package com.valmefen.library.noticenter.util

import com.valmefen.library.noticenter.model.ResponsePushDevice

/**
 * Result of a push setting edit (NotiCenterManager.editConfig*).
 */
interface EditConfigListener {
    fun onSuccess(response: ResponsePushDevice)

    /**
     * resultCode is the HTTP status, or -1 when the request did not get an HTTP answer.
     */
    fun onFailed(resultCode: Int, throwable: Throwable?)
}
