/*
 * Gson fills this device reply from the res, req and status keys; status stays 0 when absent.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

data class ResponsePushDevice(
    @SerializedName("res") var response: PushResponse? = null,
    @SerializedName("status") var status: Int = 0,
    @SerializedName("req") var request: PushRequest? = null)
