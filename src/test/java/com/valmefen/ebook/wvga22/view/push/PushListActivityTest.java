package com.valmefen.ebook.wvga22.view.push;

import static com.valmefen.library.noticenter.PushCenterTests.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.fcm.FcmHelper;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.localserver.PushCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheMembersMessagesFromThePushCentre() throws Exception {
        PushCenterServer server = PushCenterTests.server();
        FcmHelper.getInstance(context).init();
        String mno = PushCenterTests.encryptedMemNo("200001");
        EbookLogInManager.setUser(context, "회원", mno, "puid", "tid", "N");
        NotiCenterManager.getInstance(context).deviceCheckFirst(mno, true, false);
        await(() -> mno.equals(NotiCenterPrefManager.Companion.getInstance(context).getMemNo()));
        server.send("ebook", "200001", "notice", "첫 알림", "본문", null, "<p>1</p>");
        server.send("ebook", "200001", "event", "둘째 알림", "본문", null, "<p>2</p>");

        PushListActivity activity = Robolectric.buildActivity(PushListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_push_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("둘째 알림", title(list, 0));
        assertEquals("첫 알림", title(list, 1));
    }

    private static String title(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.txt_msg_title)).getText().toString();
    }
}
