/*
 * Walks one voice-actor slot through GMViewActivity in a single test: a camera photo becomes slot
 * 1's N0.png, a generated microphone tone is recorded to p1_1.mp3, and the slot is uploaded to a
 * VoiceServer, listed, downloaded and deleted there. Each step clicks the activity's views and
 * confirms its in-layout alert, then waits on the progress flag or the list adapter through
 * StorybookFixture.waitFor. The order matters: the download goes to slot 2 only because slot 1 is
 * already filled, and the delete reuses the adapter captured before the download.
 */
package grandma.interpark.com.interparkgrandma;

import static grandma.interpark.com.interparkgrandma.StorybookFixture.waitFor;
import static grandma.interpark.com.interparkgrandma.StorybookFixture.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.stubs.voice.VoiceServer;

import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.function.ScriptInteretinGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A voice actor's slot: its picture from the camera, a script line recorded from the microphone,
 * the slot uploaded to the voice server, listed, downloaded into a free slot and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FrameworkViewAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActorVoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The audio source is static Robolectric state, so it is cleared after the test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordUploadListDownloadAndDelete() throws Exception {
        // The voice server and the unpacked book are in place before the activity starts.
        VoiceServer.start();
        StorybookFixture.write(app);
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads so the sine continues without a jump from one buffer to the next.
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // At 8000 samples per second, sample n is 8000·sin(2π·440·n/8000); an
                    // amplitude of 8000 stays inside the short range of ±32767.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                try {
                    // size / 8 ms is the play time of size samples at 8 samples per millisecond,
                    // e.g. 1600 samples sleep 200 ms, so recording runs in real time.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports the whole request as read.
                return size;
            }
        });
        GMViewActivity activity = Robolectric.buildActivity(GMViewActivity.class,
                StorybookFixture.intent(app, GMViewActivity.class, "M-voice")).setup().get();
        // The first page load waits two seconds, so the looper is advanced that far.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ScriptInteretinGlobal global = (ScriptInteretinGlobal) web(activity.getWebView()).getJavascriptInterface("GlobalCommand");
        // The bridge object is called directly to bring up the actor selector.
        global.actorsList();
        ShadowLooper.idleMainLooper();
        View slot1 = activity.findViewById(R.id.ui_actor_selector_actor1);

        // the picture: the camera's photo becomes N0.png of slot 1
        slot1.findViewById(R.id.ui_actor_select_sub_camera_btn).performClick();
        activity.findViewById(R.id.ui_actor_add_camera_btn).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent camera = shadowActivity.getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The camera result carries the photo as a Bitmap in the data extra.
        shadowActivity.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ShadowLooper.idleMainLooper();
        // getActorPath(1, false) is slot 1's folder, where the photo and recording land.
        File slotDir = new File(ActorDefines.getActorPath(1, false));
        assertTrue(new File(slotDir, "N0.png").isFile());

        // the first page's line, after the 3-2-1 countdown
        slot1.findViewById(R.id.ui_actor_select_sub_mic_btn).performClick();
        ViewGroup rows = activity.findViewById(R.id.ui_actor_rec_listview);
        // The script rows fill asynchronously; this book's fixture gives three.
        waitFor("the script lines", () -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.ui_actor_rec_row_btn).performClick();
        // Advancing three seconds passes the countdown so recording starts; the real sleep then
        // lets about 700 ms of audio be read before stop.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(700);
        rows.getChildAt(0).findViewById(R.id.ui_actor_rec_stop_row_btn).performClick();
        File recording = new File(slotDir, "p1_1.mp3");
        byte[] mp3 = Files.readAllBytes(recording.toPath());
        // 700 ms at 8000 samples per second is about 5600 samples, which must encode to more than
        // 1000 bytes.
        assertTrue("frames of half a second and more", mp3.length > 1000);
        // An MP3 frame starts with 11 set sync bits: all of byte 0 and the top three of byte 1,
        // which the 0xE0 mask keeps, giving 0xFFE0.
        assertEquals("an mp3 frame header", 0xFFE0, ((mp3[0] & 0xFF) << 8 | (mp3[1] & 0xE0)));
        okAlert(activity);
        activity.findViewById(R.id.ui_actor_add_complete_btn).performClick();

        // upload slot 1
        activity.findViewById(R.id.ui_actor_selector_actor1).findViewById(R.id.ui_actor_select_sub_frame).performClick();
        // Upload acts on the slot selected by the frame click just before.
        activity.findViewById(R.id.ui_actor_select_bottom_upload_btn).performClick();
        okAlert(activity);
        // isShowProgress stays true while the request runs.
        waitFor("the upload", () -> !activity.isShowProgress());

        // the server lists it
        activity.findViewById(R.id.ui_actor_select_bottom_download_btn).performClick();
        ListView list = activity.findViewById(R.id.ui_actor_download_listview);
        waitFor("the list", () -> list.getAdapter() != null);
        ListAdapter uploads = list.getAdapter();
        // Exactly the one uploaded slot is listed.
        assertEquals(1, uploads.getCount());

        // download it: slot 1 is taken, so it goes to slot 2
        uploads.getView(0, null, list).findViewById(R.id.ui_actor_dowload_row_down_btn).performClick();
        okAlert(activity);
        waitFor("the download", () -> !activity.isShowProgress());
        File slot2 = new File(ActorDefines.getActorPath(2, false));
        // The downloaded recording must match the recorded bytes exactly.
        assertArrayEquals(mp3, Files.readAllBytes(new File(slot2, "p1_1.mp3").toPath()));
        assertTrue(new File(slot2, "N0.png").isFile());

        // delete it on the server: the list reloads empty
        uploads.getView(0, null, list).findViewById(R.id.ui_actor_dowload_row_del_btn).performClick();
        okAlert(activity);
        // Deleting reloads the list with a new adapter, so the wait compares against the old one
        // by identity.
        waitFor("the emptied list", () -> list.getAdapter() != uploads);
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void okAlert(GMViewActivity activity) {
        // The alert is a notice inside the activity's layout, not a dialog; its OK button sits
        // under main_notice_layout.
        activity.findViewById(R.id.main_notice_layout).findViewById(R.id.notice_alert_ok_btn).performClick();
    }
}
