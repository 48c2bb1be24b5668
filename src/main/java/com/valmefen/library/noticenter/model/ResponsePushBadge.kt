/*
 * Gson fills this badge reply from the req, res and status keys; res is a string-to-string map.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class ResponsePushBadge {
    @SerializedName("req")
    var request: PushRequest? = null
    @SerializedName("res")
    var response: HashMap<String, String>? = null
    @SerializedName("status")
    var status = 0
}
