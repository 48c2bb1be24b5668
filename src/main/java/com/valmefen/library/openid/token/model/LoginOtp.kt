/*
 * Gson maps a JSON login reply carrying an OTP into this class; every field is nullable and
 * defaults to null, so missing keys stay null.
 */
package com.valmefen.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class LoginOtp(
    @SerializedName("result") val result: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("memNo") val memNo: String? = null,
    @SerializedName("otp") val otp: String? = null
)
