/*
 * Holds a page of message items plus paging numbers; every field defaults to null or zero.
 */
package com.valmefen.library.noticenter.model

data class PushMessage(
    var list: List<PushMessageItem>? = null,
    var params: Params? = null,
    var message: String? = null
) {
    data class Params(
        var page: Int = 0,
        var limit: Int = 0,
        var total: Int = 0
    )
}
