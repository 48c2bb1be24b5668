/*
 * Handles Firebase Cloud Messaging callbacks for the notification center. A new token is saved in
 * NotiCenterPrefManager, and it is re-registered with editPushDevice when the app's
 * NotiCenterInterface accepts it and a member number is stored. Incoming messages pass through
 * ordered checks: Braze payloads, payloads without app_id, silent data pushes, the push setting
 * gate, and finally notification building and display.
 */
package com.valmefen.library.noticenter

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.library.noticenter.util.NotiCenterPrefManager
import com.valmefen.library.noticenter.util.NotiCenterUtil
import com.valmefen.library.noticenter.util.loge
import com.valmefen.library.noticenter.util.logi

class FCMListenerService : FirebaseMessagingService() {

    override fun onNewToken(token: String?) {
        if (token == null) return
        logi("onNewToken = $token")
        val context = this
        // The token is stored before the interface is consulted, so it is saved even when the
        // interface is null or rejects it.
        NotiCenterPrefManager.getInstance(context).pushKey = token
        // The block runs only when newToken returns true, and it is skipped entirely when no
        // interface is set.
        NotiCenterManager.getInstance(context).notiCenterInterface?.takeIf { it.newToken(token) }?.run {
            //정상적으로 로그인 한 사용자 여부
            if (NotiCenterPrefManager.getInstance(context).memNo.isNotBlank()) {
                logi("onNewToken으로 인한 디바이스 업데이트!!!")
                NotiCenterManager.getInstance(context).editPushDevice(false, token)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        logi("onMessageReceived call!!!!")
        if(remoteMessage == null) return
        remoteMessage.data.let { data ->
            if (NotiCenterUtil.isAppboyPushCheck(data)) {
                logi("Braze Push message 수신")
                return
            }
            if (data["app_id"].isNullOrBlank()) {
                logi("예전 GCM payload push message 수신")
                return
            }

            val ncm = NotiCenterManager.getInstance(this)

            when {
                // This check comes before isPushConfig, so a data push with silent equal to "E"
                // reaches dataPushMessage even when notifications are turned off.
                data["silent"].isNullOrBlank().not() && data["silent"] == "E" -> {
                    logi("데이터 푸시!!")
                    ncm.notiCenterInterface?.dataPushMessage(remoteMessage)
                    return
                }
                ncm.isPushConfig().not() -> {
                    logi("알림설정 off 상태")
                    return
                }
                else -> {
                    if (data.isNotEmpty()) {
                        logi("Message data payload: " + remoteMessage.data)
                        try {
                            // If createNotification returns null, nothing is shown and badgeCount
                            // is not called.
                            ncm.notiCenterInterface?.createNotification(remoteMessage)?.let {
                                NotiCenterUtil.sendNotification(this@FCMListenerService, it, data)
                                ncm.badgeCount()
                            }
                        }
                        catch(e: Exception) {
                            loge("onMessageReceived: ", e)
                        }
                        return
                    }
                }
            }
        }
    }
}
