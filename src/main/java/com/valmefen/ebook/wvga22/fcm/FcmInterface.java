/*
 * Supplies the app-specific callbacks that the notification-center library calls for push events:
 * saving a new token, updating the launcher badge, building a notification and creating the intent
 * that a tap opens. FcmHelper.init passes it to the library, and it holds only the Context given
 * there. The badge-map, device-check and data-message callbacks are left empty.
 */
package com.valmefen.ebook.wvga22.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.library.noticenter.NotiCenterInterface;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.PushMessageItem;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FcmInterface implements NotiCenterInterface {
    private Context mContext;

    public FcmInterface(Context context) {
        mContext = context;
    }

    /**
     * Saves the received value under "registration_id" on every call. Returns true only when a
     * user is logged in and phone permission is granted.
     */
    @Override
    public boolean newToken(String deviceId) {
        AppDataPrefManager.getInstance(mContext).setValue("registration_id", deviceId);
        return EbookLogInManager.isLogin(mContext) && PermissionUtil.isPhonePermissionGranted(mContext);
    }

    /**
     * Persists the count before broadcasting it, so a later reader of BADGE_COUNT sees the same
     * number; the second argument is not used.
     */
    @Override
    public void badgeCount(int count, int extra) {
        AppDataPrefManager.getInstance(mContext).setValue("BADGE_COUNT", count);
        AppUtil.badgeBroadcast(mContext, count);
    }

    @Override
    public void badgeCount(Map<String, String> map) {
    }

    @Override
    public void deviceCheck(boolean isNewDevice, Map<String, Boolean> map) {
    }

    @Override
    public void dataPushMessage(RemoteMessage remoteMessage) {

    }

    /**
     * Delegates to the library manager, passing only the message's data map.
     */
    @Override
    public @NotNull NotificationCompat.Builder createNotification(RemoteMessage remoteMessage) {
        return NotiCenterManager.getInstance(mContext).buildNotification(remoteMessage.getData());
    }

    /**
     * Copies eight known keys from the data map into a PushMessageItem; keys that are absent leave
     * their fields null. Returns null if building the intent throws.
     */
    @Override
    public @Nullable PendingIntent setPendingIntent(Map<String, String> map) {
        PendingIntent pendingIntent = null;
        try {
            PushMessageItem item = new PushMessageItem();
            item.setTitle(map.get("title"));
            item.setAppId(map.get("app_id"));
            item.setGrpId(map.get("grp_id"));
            item.setMsgId(map.get("msg_id"));
            item.setImg(map.get("img"));
            item.setBody(map.get("body"));
            item.setLink(map.get("link"));
            item.setDetail(map.get("detail"));

            // The "created" value is concatenated without encoding, so a missing key yields
            // "data=null". Intents with different data URIs are not equal, so each distinct value
            // gets its own PendingIntent even though every call uses request code 0.
            Uri uri = Uri.parse("interparkebook://main_noti" + "?data=" + map.get("created"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("push_data", item);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so an
            // older notification with the same URI opens the newest push_data.
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }
}
