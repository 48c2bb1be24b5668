/*
 * Describes one device record from the push service; Gson maps each snake_case JSON key onto the
 * property named in its SerializedName annotation.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON stay null, or 0 for push_val.
 */
data class PushResponse(
    @SerializedName("last_access") var lastAccess: String? = null,
    @SerializedName("os_ver") var osVer: String? = null,
    @SerializedName("os") var os: String? = null,
    @SerializedName("created") var created: String? = null,
    @SerializedName("app_ver") var appVer: String? = null,
    @SerializedName("mem_no") var memNo: String? = null,
    @SerializedName("model") var model: String? = null,
    @SerializedName("push_key") var pushKey: String? = null,
    @SerializedName("push_val") var pushVal: Int = 0,
    @SerializedName("updated") var updated: String? = null,
    @SerializedName("dev_id") var devId: String? = null,
    @SerializedName("push_cfg") var pushConfig: Map<String, Boolean>? = null,
    @SerializedName("badge") var badge: Map<String, String>? = null,
    @SerializedName("message") var message: String? = null)
