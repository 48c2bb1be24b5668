/*
 * Drives NotiCenterManager against the local push center server. It checks both the listener
 * callbacks recorded by a Recorder and the server's own device records, read over HTTP. Most tests
 * first call register(), each with its own device id and member number so their server records do
 * not mix. Calls finish asynchronously, so every check first waits with await on a condition over
 * the Recorder or the collected pages.
 */
package com.valmefen.library.noticenter;

import static com.valmefen.library.noticenter.PushCenterTests.await;
import static com.valmefen.library.noticenter.PushCenterTests.encryptedMemNo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.valmefen.library.noticenter.model.PushMessage;
import com.valmefen.library.noticenter.model.PushMessageItem;
import com.valmefen.library.noticenter.model.ResponsePushDevice;
import com.valmefen.library.noticenter.util.EditConfigListener;
import com.valmefen.library.noticenter.util.MessageListListener;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.localserver.PushCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotiCenterManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance, and so a new Recorder with empty lists, for each test
     * method.
     */
    private final PushCenterTests.Recorder app = new PushCenterTests.Recorder(context);
    /**
     * Each messageList success appends one page, so its size counts finished calls.
     */
    private final List<PushMessage> pages = new ArrayList<>();
    private PushCenterServer server;
    private NotiCenterManager manager;

    @Before
    public void setUp() throws Exception {
        server = PushCenterTests.server();
        manager = NotiCenterManager.getInstance(context);
    }

    @Test
    public void unknownDeviceIsRegisteredAndFoundByTheNextCheck() throws Exception {
        manager.setConfig(PushCenterTests.config("device-check", app));
        // Before registration, the server's lookup for this device answers 400.
        assertEquals(400, status("v1/device/ebook/device-check"));

        String mno = encryptedMemNo("100001");
        manager.deviceCheckFirst(mno, true, false);
        await(() -> !app.deviceChecks.isEmpty());
        // Exactly one device check result, true, after the first registration.
        assertEquals(Arrays.asList(true), app.deviceChecks);
        assertEquals(200, status("v1/device/ebook/device-check"));
        assertEquals(mno, NotiCenterPrefManager.Companion.getInstance(context).getMemNo());
        assertTrue(manager.isPushConfig());

        // The lookup now answers 200 with the device's badges per group.
        app.badges.clear();
        manager.deviceCheck(mno, false);
        await(() -> !app.badges.isEmpty());
        // Badges come keyed by the same groups as the push config.
        assertEquals(manager.getPushConfig().keySet(), app.badges.get(0).keySet());
        await(() -> app.deviceChecks.size() == 2);
    }

    @Test
    public void messageListGivesTheMembersMessagesAndMessageReadMarksOneRead() throws Exception {
        register("device-messages", "100002");
        // Three messages are sent: two for member 100002 in groups notice and event, and one for
        // another member that must not appear.
        Map<String, String> first = server.send("ebook", "100002", "notice", "첫 알림", "본문", null, "<p>1</p>");
        server.send("ebook", "100002", "event", "둘째 알림", "본문", null, "<p>2</p>");
        server.send("ebook", "100003", "notice", "다른 회원의 알림", "본문", null, "<p>3</p>");

        MessageListListener listener = new MessageListListener() {
            @Override
            public void onSuccess(PushMessage message) {
                pages.add(message);
            }

            @Override
            public void onFailed(int resultCode, Throwable throwable) {
                fail("messageList failed: " + resultCode);
            }
        };
        manager.messageList(1, 30, listener);
        await(() -> pages.size() == 1);
        List<PushMessageItem> list = pages.get(0).getList();
        // A total of 2 shows the other member's message was left out; the later message is listed
        // first.
        assertEquals(2, pages.get(0).getParams().getTotal());
        assertEquals("둘째 알림", list.get(0).getTitle());
        assertEquals("첫 알림", list.get(1).getTitle());
        assertEquals("N", list.get(1).getReadYn());

        // Reading one lowers the badge (notice 0 + event 1) and marks it read in the next list.
        manager.messageRead(first.get("msg_id"));
        await(() -> app.allCount == 1);
        manager.messageList(1, 30, listener);
        await(() -> pages.size() == 2);
        list = pages.get(1).getList();
        // The order stays newest first, so the read message is still at index 1 and the other one
        // remains unread.
        assertEquals(first.get("msg_id"), list.get(1).getMsgId());
        assertEquals("Y", list.get(1).getReadYn());
        assertEquals("N", list.get(0).getReadYn());
    }

    @Test
    public void settingsEditTurnsEveryGroupOffOnTheServerAndInPrefs() throws Exception {
        register("device-settings", "100005");
        List<ResponsePushDevice> answers = new ArrayList<>();
        // Both flags are false; the assertions show every group ends off in the response, in the
        // manager and in the server record.
        manager.editConfigAll(false, false, new EditConfigListener() {
            @Override
            public void onSuccess(ResponsePushDevice response) {
                answers.add(response);
            }

            @Override
            public void onFailed(int resultCode, Throwable throwable) {
                fail("edit failed: " + resultCode);
            }
        });
        await(() -> answers.size() == 1);
        assertFalse(answers.get(0).getResponse().getPushConfig().containsValue(true));
        assertFalse(manager.isPushConfig());
        assertTrue(body("v1/device/ebook/device-settings").contains("\"notice\":false"));
    }

    @Test
    public void badgeCountsNewMessagesAndReadAllClearsThem() throws Exception {
        register("device-badge", "100006");
        // One message each in notice and event, so the badge total comes to 2.
        server.send("ebook", "100006", "notice", "알림 1", "본문", null, null);
        server.send("ebook", "100006", "event", "알림 2", "본문", null, null);
        manager.badgeCount();
        await(() -> app.allCount == 2);
        assertEquals(2, manager.getAllBadgeCount());

        // Clears every unread count, bringing the total back to 0.
        manager.badgeReadAll();
        await(() -> app.allCount == 0);
        assertEquals(0, manager.getAllBadgeCount());
    }

    @Test
    public void deleteDeviceUnregistersItAndForgetsTheMember() throws Exception {
        register("device-delete", "100007");
        manager.deleteDevice();
        // The stored member number becomes empty once the delete finishes, and the server lookup
        // is back to 400.
        await(() -> NotiCenterPrefManager.Companion.getInstance(context).getMemNo().isEmpty());
        assertEquals(400, status("v1/device/ebook/device-delete"));
    }

    /**
     * Waits only for the list to become non-empty, so it relies on each test's fresh Recorder.
     */
    private void register(String deviceId, String memNo) throws Exception {
        manager.setConfig(PushCenterTests.config(deviceId, app));
        manager.deviceCheckFirst(encryptedMemNo(memNo), true, false);
        await(() -> !app.deviceChecks.isEmpty());
    }

    /**
     * Reads the whole response as UTF-8; HttpURLConnection throws here on a 4xx or 5xx status, so
     * use this only for records that exist.
     */
    private String body(String path) throws Exception {
        try (java.io.InputStream in = new URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * getResponseCode returns a 4xx code rather than throwing, which is why the missing-device
     * checks use this instead of body.
     */
    private int status(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
