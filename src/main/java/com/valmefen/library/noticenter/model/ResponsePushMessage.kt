/*
 * Gson fills this message reply from the req, res and status keys; res maps onto a PushMessage.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

class ResponsePushMessage {
    @SerializedName("req")
    var request: PushRequest? = null
    @SerializedName("res")
    var response: PushMessage? = null
    @SerializedName("status")
    var status = 0
}
