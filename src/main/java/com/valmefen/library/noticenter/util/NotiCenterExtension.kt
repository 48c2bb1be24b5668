/*
 * Logging helpers callable on any object that write only while isDebug is true, tagged with TAG
 * plus the caller's runtime simple class name, for example "NotiCenterLibrary-NotiAgreeActivity".
 */
package com.valmefen.library.noticenter.util

import android.util.Log

const val TAG = "NotiCenterLibrary"

var isDebug = false

fun Any.logv(message: String) {
    if (isDebug) Log.v(TAG + "-" + javaClass.simpleName, message)
}

fun Any.logi(message: String) {
    if (isDebug) Log.i(TAG + "-" + javaClass.simpleName, message)
}

fun Any.loge(message: String) {
    if (isDebug) Log.e(TAG + "-" + javaClass.simpleName, message)
}

fun Any.loge(message: String, t: Throwable) {
    if (isDebug) Log.e(TAG + "-" + javaClass.simpleName, message, t)
}
