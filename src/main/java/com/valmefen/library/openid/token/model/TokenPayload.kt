/*
 * Maps token claims from JSON by Gson, with each field an optional string that defaults to null,
 * so a claim absent from the JSON stays null.
 */
package com.valmefen.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class TokenPayload(
    @SerializedName("access_token")
    val access_token: String? = null,
    @SerializedName("sub")
    val sub: String? = null,
    @SerializedName("hmno")
    val hmno: String? = null,
    @SerializedName("tmno")
    val tmno: String? = null,
    @SerializedName("mno")
    val mno: String? = null,
    @SerializedName("nm")
    val nm: String? = null,
    @SerializedName("grd")
    val grd: String? = null,
    @SerializedName("set_cookies")
    val set_cookies: String? = null,
    @SerializedName("iss")
    val iss: String? = null,
    @SerializedName("iat")
    val iat: String? = null,
    @SerializedName("exp")
    val exp: String? = null,
    @SerializedName("aud")
    val aud: String? = null,
    @SerializedName("retUrl")
    val retUrl: String? = null
)
