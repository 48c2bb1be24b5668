/*
 * A Robolectric test of the push message list for a signed-in member. It starts the push centre,
 * store and login servers, clears the member from the push library's preferences and signs in.
 * Then it waits until the push library holds the store's member number before sending two messages
 * for that member. The activity is then built and its laid-out rows are read, newest first. The
 * finally block stops the login server and clears the database and the AppDataPrefManager instance
 * so that later tests start fresh.
 */
package com.valmefen.ebook.wvga22.view.push;

import static com.valmefen.library.noticenter.PushCenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.LoginTest;
import com.valmefen.ebook.wvga22.view.ShadowRetrofitPlatform;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.localserver.LoginServer;
import com.valmefen.localserver.PushCenterServer;
import com.valmefen.stubs.store.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class)
public class PushListActivityTest {

    /**
     * The Robolectric application, used for permissions and the push library's preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheSignedInMembersMessagesInItsWindow() throws Exception {
        // Kept as push because the messages below are sent through it.
        PushCenterServer push = PushCenterTests.server();
        StoreServer.start();
        LoginServer login = LoginServer.start();
        // Both URLs point at this test's login server before sign-in runs.
        System.setProperty("ebook.login.url", login.url());
        System.setProperty("ebook.elog.url", login.url());
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        // a device whose push settings hold no member yet
        NotiCenterPrefManager.Companion.getInstance(app).removeMemNo();
        // Everything after the servers start runs inside try, so the login server and shared state
        // are released even if an await or assertion fails.
        try {
            LoginTest.signIn("reader1", "book1234");
            // the push library has the store's member token once the push centre has the device
            String mno = EbookLogInManager.getMemNo(app);
            // Messages are sent only after the push library holds the member number; the test
            // waits on that before sending.
            await(() -> mno.equals(NotiCenterPrefManager.Companion.getInstance(app).getMemNo()));
            // Sent to member 100001, the member whose messages this test expects to see listed.
            push.send("ebook", "100001", "notice", "첫 알림", "본문", null, "<p>1</p>");
            push.send("ebook", "100001", "event", "둘째 알림", "본문", null, "<p>2</p>");

            // setup runs the activity through create, start and resume, which starts the list
            // request.
            PushListActivity activity = Robolectric.buildActivity(PushListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_push_list);
            await(() -> list.getAdapter().getItemCount() == 2);
            // The item count can reach 2 before rows are laid out; idling the main looper lets the
            // RecyclerView lay them out so view holders exist.
            shadowOf(Looper.getMainLooper()).idle();

            // the rows that the activity's window lays out
            assertEquals("둘째 알림", title(list, 0));
            // The message sent last is row 0, so the list is newest first.
            assertEquals("첫 알림", title(list, 1));
        } finally {
            login.stop();
            TabsTestSupport.closeDatabase();
            // Clears the cached preference manager so the next test builds its own instance.
            TabsTestSupport.setStatic(AppDataPrefManager.class, "sInstance", null);
        }
    }

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives only laid-out rows, which is why the looper is
        // idled first.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.txt_msg_title)).getText().toString();
    }
}
