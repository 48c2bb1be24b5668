package com.valmefen.library.noticenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.localserver.PushCenterServer;
import com.valmefen.stubs.store.StoreServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: one push-centre replacement per class loader, set as ebook.push.url before the push
 * library builds its Retrofit (once per class loader), and a wait that runs the main looper.
 */
public final class PushCenterTests {

    private static PushCenterServer server;

    private PushCenterTests() {
    }

    public static synchronized PushCenterServer server() throws IOException {
        if (server == null) {
            server = PushCenterServer.start();
            System.setProperty("ebook.push.url", server.url());
        }
        return server;
    }

    /** A member number as the app hands it to the push library: the store's member token. */
    public static String encryptedMemNo(String memNo) {
        return StoreServer.encryptMemberNo(memNo);
    }

    /**
     * The app's push settings (as FcmHelper gives them), with the given device id and interface. The
     * replacement is started first, so that the library's first call already goes to it.
     */
    public static NotiCenterConfig config(String deviceId, NotiCenterInterface app) throws IOException {
        server();
        return new NotiCenterConfig.Builder()
                .appId("ebook")
                .pushConfig(Arrays.asList("notice", "event", "deliver", "special", "etc", "plan", "order"))
                .deviceId(deviceId)
                .notificationChannelId("default")
                .smallIconResName("ic_notice")
                .colorResName("ebook_default")
                .pushAgreeForm("샘플북스 eBook", "", false)
                .notiCenterInterface(app)
                .appTitle("샘플북스 eBook")
                .build();
    }

    /** The app's side, recording what the library hands it. */
    public static class Recorder implements NotiCenterInterface {
        public final List<Boolean> deviceChecks = new ArrayList<>();
        public final List<Map<String, String>> badges = new ArrayList<>();
        public final List<RemoteMessage> dataPushes = new ArrayList<>();
        public volatile int allCount = -1;
        public final PendingIntent pendingIntent;
        private final Context context;

        public Recorder(Context context) {
            this.context = context;
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent("push.test.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        }

        @Override public boolean newToken(String token) { return true; }
        @Override public void badgeCount(int all, int chat) { allCount = all; }
        @Override public void badgeCount(Map<String, String> map) { badges.add(map); }
        @Override public void deviceCheck(boolean isSuccess, Map<String, Boolean> map) { deviceChecks.add(isSuccess); }
        @Override public void dataPushMessage(RemoteMessage message) { dataPushes.add(message); }

        @Override
        public NotificationCompat.Builder createNotification(RemoteMessage message) {
            return NotiCenterManager.getInstance(context).buildNotification(message.getData());
        }

        @Override
        public PendingIntent setPendingIntent(Map<String, String> map) {
            return pendingIntent;
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
