package com.valmefen.library.noticenter

import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's side of the push centre, handed in through NotiCenterConfig.notiCenterInterface.
 */
interface NotiCenterInterface {
    /**
     * A new push token arrived. Returning true lets the library send it to the push centre.
     */
    fun newToken(token: String): Boolean

    /**
     * Badge totals: all groups but site_chat, and chat alone.
     */
    fun badgeCount(allCount: Int, chatCount: Int)

    /**
     * Badge counts per group, as the push centre sends them.
     */
    fun badgeCount(badges: Map<String, String>)

    /**
     * Result of a device registration or edit, with the push config that was sent.
     */
    fun deviceCheck(isSuccess: Boolean, pushConfig: Map<String, Boolean>)

    /**
     * A data push (silent = "E"); no notification is shown for it.
     */
    fun dataPushMessage(remoteMessage: RemoteMessage)

    /**
     * Builds the notification for a received push; null shows nothing.
     */
    fun createNotification(remoteMessage: RemoteMessage): NotificationCompat.Builder?

    /**
     * The intent started when the notification is tapped; null opens nothing.
     */
    fun setPendingIntent(pushData: Map<String, String>): PendingIntent?
}
