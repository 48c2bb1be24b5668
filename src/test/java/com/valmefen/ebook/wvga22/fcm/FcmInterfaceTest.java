/*
 * Sends a push from the local push-center server and hands its payload to FCMListenerService as a
 * RemoteMessage. It then checks the notification posted for it: the content intent opens the
 * main_noti link carrying the message's created value, and holds the message as the push_data
 * parcel.
 */
package com.valmefen.ebook.wvga22.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.library.noticenter.FCMListenerService;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.library.noticenter.model.PushMessageItem;
import com.valmefen.localserver.PushCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FcmInterfaceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void receivedPushIsPostedWithAnIntentThatOpensMainNoti() throws Exception {
        PushCenterServer server = PushCenterTests.server();
        FcmHelper.getInstance(context).init();
        // Turns the notice push type on; the message sent below is of that type.
        NotiCenterManager.getInstance(context).setPushConfig(Collections.singletonMap("notice", true));
        // send returns the data map the server built, whose created and msg_id values the
        // assertions compare against.
        Map<String, String> payload = server
                .send("ebook", "200002", "notice", "새 알림", "본문", "interparkebook://msglist", "<p>x</p>");

        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(payload));

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
        // The data string is not the msglist link that was sent but main_noti, with the payload's
        // created value as its data parameter.
        assertEquals("interparkebook://main_noti?data=" + payload.get("created"), intent.getDataString());
        PushMessageItem item = intent.getParcelableExtra("push_data");
        assertEquals(payload.get("msg_id"), item.getMsgId());
        assertEquals("새 알림", item.getTitle());
    }
}
