/*
 * Gson maps a JSON reply of code, message and result strings into this class; no field is nullable
 * or defaulted.
 */
package com.valmefen.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class MktAgreeInfoResponse(
    @SerializedName("code") val code: String,
    @SerializedName("message") val message: String,
    @SerializedName("result") val result: String
)
