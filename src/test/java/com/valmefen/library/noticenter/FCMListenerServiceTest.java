/*
 * Feeds FCMListenerService messages and a new token through direct calls, against the local push
 * center from PushCenterTests, and checks notifications, app callbacks and stored prefs. The first
 * test sends the same server payload three times, changing only the silent key and the notice
 * group setting. The three sends show a posted notification, a data push handed to the app, and
 * nothing at all. The second test registers a device first, so the token change has a device
 * record to update on the server.
 */
package com.valmefen.library.noticenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FCMListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushBecomesNotificationDataPushGoesToTheAppAndNothingShowsWhenOff() throws Exception {
        // The assertions below read its pendingIntent, dataPushes and deviceChecks.
        PushCenterTests.Recorder app = new PushCenterTests.Recorder(context);
        NotiCenterManager manager = NotiCenterManager.getInstance(context);
        manager.setConfig(PushCenterTests.config("device-fcm", app));
        manager.setPushConfig(Collections.singletonMap("notice", true));
        // Copied into a HashMap so the test can add and remove the silent key between sends.
        Map<String, String> payload = new HashMap<>(PushCenterTests.server()
                .send("ebook", "100004", "notice", "새 알림", "알림 본문", null, "<p>d</p>"));
        FCMListenerService service = Robolectric.setupService(FCMListenerService.class);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        service.onMessageReceived(new RemoteMessage(payload));
        // Exactly one notification, carrying the payload's title and text and the app's own
        // PendingIntent object as its tap action.
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("새 알림", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("알림 본문", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertSame(app.pendingIntent, posted.contentIntent);

        payload.put("silent", "E");
        // With silent set to "E", the payload goes to the app as a data push and no second
        // notification is posted.
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals(1, app.dataPushes.size());
        assertEquals(1, shadowOf(notifications).size());

        payload.remove("silent");
        // The notice group is turned off, so the same non-silent payload posts nothing.
        manager.setPushConfig(Collections.singletonMap("notice", false));
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void newTokenIsStoredAndSentForTheRegisteredDevice() throws Exception {
        PushCenterTests.Recorder app = new PushCenterTests.Recorder(context);
        NotiCenterManager manager = NotiCenterManager.getInstance(context);
        manager.setConfig(PushCenterTests.config("device-token", app));
        manager.deviceCheckFirst(PushCenterTests.encryptedMemNo("100008"), true, false);
        // Waits for the first device check so the token change below is counted as the second one.
        PushCenterTests.await(() -> !app.deviceChecks.isEmpty());

        Robolectric.setupService(FCMListenerService.class).onNewToken("token-2");
        // The new token is already stored as the push key when onNewToken returns, before the
        // server call is awaited.
        assertEquals("token-2", NotiCenterPrefManager.Companion.getInstance(context).getPushKey());
        PushCenterTests.await(() -> app.deviceChecks.size() == 2);
        // Reads the device record back from the server to check it now holds the new push key.
        try (InputStream in = new URL(PushCenterTests.server().url() + "v1/device/ebook/device-token").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"push_key\":\"token-2\""));
        }
    }
}
