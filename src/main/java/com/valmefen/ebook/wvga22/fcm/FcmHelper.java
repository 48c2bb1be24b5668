/*
 * Sets up push notifications by building one configuration for the notification-center library and
 * handing it to that library's manager. A single instance, created on the first getInstance call,
 * keeps that first Context for every later use. setNotificationChannel registers the channel whose
 * id the configuration refers to. init calls getDeviceId while building the configuration, so the
 * device id is resolved before the library is configured.
 */
package com.valmefen.ebook.wvga22.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.library.noticenter.NotiCenterConfig;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;

import java.util.Arrays;

public class FcmHelper {

    private static FcmHelper mHelper;

    private Context mContext;

    public static final String CHANNEL_ID = "default";

    /**
     * Creates the shared instance lazily and without locking; any Context passed after the first
     * call is ignored.
     */
    public static FcmHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new FcmHelper(context);
        }
        return mHelper;
    }

    private FcmHelper(Context context) {
        mContext = context;
    }

    /**
     * Callers must check for API 26 or later themselves, because NotificationChannel does not
     * exist on older platforms.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setNotificationChannel() {
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "기본", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public void init() {
        NotiCenterConfig config = new NotiCenterConfig.Builder()
                .appId(("com.valmefen.ebook.wvga22".endsWith("prod") ? "dev_" : "") + "ebook")
                .pushConfig(Arrays.asList("notice", "event", "deliver", "special", "etc", "plan", "order"))
                .deviceId(getDeviceId())
                .notificationChannelId(CHANNEL_ID)
                .smallIconResName("ic_notice")
                .colorResName("ebook_default")
                .pushAgreeForm("샘플북스 eBook", "설정> 혜택 알림 받기에서 변경할 수 있습니다.", false)
                .notiCenterInterface(new FcmInterface(mContext))
                .appTitle("샘플북스 eBook")
                .isDebug(false).build();

        NotiCenterManager manager = NotiCenterManager.getInstance(mContext);
        manager.setConfig(config);
    }

    /**
     * Prefers the id the library has already stored, so the value stays stable once saved. Only
     * when that stored id is null or empty does it fall back to SecurityDigest.md5 of the platform
     * device id from DeviceUtil.
     */
    public String getDeviceId() {
        String id = "";
        if (!TextUtils.isEmpty(NotiCenterPrefManager.Companion.getInstance(mContext).getDeviceId())) {
            id = NotiCenterPrefManager.Companion.getInstance(mContext).getDeviceId();
        } else {
            id = SecurityDigest.md5(DeviceUtil.getDeviceId(mContext));
        }
        return id;
    }
}
