/*
 * Holds a JSON response mapped by Gson: a required code and message, plus an idToken and
 * dormTargetUrl that default to null.
 */
package com.valmefen.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class OpenIdResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("idToken")
    val idToken: String? = null,
    @SerializedName("dormTargetUrl")
    val dormTargetUrl: String? = null
)
