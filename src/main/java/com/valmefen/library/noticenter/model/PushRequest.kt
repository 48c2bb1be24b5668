/*
 * Carries an optional namepath, method and version, which Gson serializes under those same JSON
 * keys.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

class PushRequest (
    @SerializedName(value = "namepath") var namepath  : String?=null,
    @SerializedName(value = "method")   var method    : String?=null,
    @SerializedName(value = "version")  var version   : String?=null
)
