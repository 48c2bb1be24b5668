/*
 * Holds the immutable settings for the notification center. It can be created directly, or through
 * Builder with chained setters or a receiver lambda. Builder starts with empty strings, an empty
 * pushConfig list, false flags and a null interface. build copies whatever values are current
 * through the private constructor.
 */
package com.valmefen.library.noticenter

class NotiCenterConfig(
    val appId: String,
    val pushConfig: List<String>,
    val deviceId: String,
    val notificationChannelId: String,
    val smallIconResName: String,
    val largeIconResName: String,
    val colorResName: String,
    val pushAgreeTitle: String,
    val pushAgreeMsg: String,
    val pushAgreeToast: Boolean,
    val isDebug: Boolean,
    val appTitle: String,
    val notiCenterInterface: NotiCenterInterface?
) {

    /**
     * Builder fields are passed by position in the same order as the primary constructor
     * parameters, so adding or reordering a setting means changing both lists.
     */
    private constructor (builder: Builder) : this(
        builder.appId,
        builder.pushConfig,
        builder.deviceId,
        builder.notificationChannelId,
        builder.smallIconResName,
        builder.largeIconResName,
        builder.colorResName,
        builder.pushAgreeTitle,
        builder.pushAgreeMsg,
        builder.pushAgreeToast,
        builder.isDebug,
        builder.appTitle,
        builder.notiCenterInterface
    )

    /**
     * The fields are public vars, so inside the init lambda they can be assigned directly as well
     * as through the fluent methods.
     */
    class Builder() {
        var appId = ""
        var pushConfig: List<String>
        var deviceId = ""
        var notificationChannelId = ""
        var smallIconResName = ""
        var largeIconResName = ""
        var colorResName = ""
        var pushAgreeTitle = ""
        var pushAgreeMsg = ""
        var pushAgreeToast = false
        var isDebug = false
        var appTitle = ""
        var notiCenterInterface: NotiCenterInterface? = null

        init {
            // pushConfig has no initializer on its declaration, so this init block gives it an
            // empty list before any setter or lambda runs.
            pushConfig = ArrayList()
        }

        // The lambda runs after the defaults are set, so its assignments override them; for
        // example, Builder { appId = "a" }.build() has appId "a" and every other field at its
        // default.
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun pushConfig(pushConfig: List<String>): Builder {
            // The list is kept by reference, so later changes made by the caller to a mutable list
            // show through in any config built from it.
            this.pushConfig = pushConfig
            return this
        }

        fun deviceId(deviceId: String): Builder {
            this.deviceId = deviceId
            return this
        }

        fun notificationChannelId(notificationChannelId: String): Builder {
            this.notificationChannelId = notificationChannelId
            return this
        }

        fun smallIconResName(smallIconResName: String): Builder {
            this.smallIconResName = smallIconResName
            return this
        }

        fun largeIconResName(largeIconResName: String): Builder {
            this.largeIconResName = largeIconResName
            return this
        }

        fun colorResName(colorResName: String): Builder {
            this.colorResName = colorResName
            return this
        }

        // Title, message and the toast flag are set together, and no other setter touches them.
        fun pushAgreeForm(title: String, msg: String, isToast: Boolean): Builder {
            pushAgreeTitle = title
            pushAgreeMsg = msg
            pushAgreeToast = isToast
            return this
        }

        // Only a non-null interface can be set here; when this is never called, the config keeps
        // null.
        fun notiCenterInterface(notiCenterInterface: NotiCenterInterface): Builder {
            this.notiCenterInterface = notiCenterInterface
            return this
        }

        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun appTitle(appTitle: String): Builder {
            this.appTitle = appTitle
            return this
        }

        // Each call makes a new config from the current values, so one builder can produce several
        // configs, and later setter calls do not change configs already built.
        fun build(): NotiCenterConfig {
            return NotiCenterConfig(this)
        }
    }

}
