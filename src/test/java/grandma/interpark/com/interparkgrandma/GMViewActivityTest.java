/*
 * Starts GMViewActivity on the book StorybookFixture unpacks, advancing two seconds for the first
 * page load, then calls its four JavaScript bridge objects directly and checks what the activity
 * sends back to the web view. Results are read from the last URL the shadow web view loaded:
 * either a javascript: call into the page's iframe built on FRAME, or a javascript: callback
 * string. setUp makes every media file report a 500 ms duration and registers one accelerometer,
 * which the shake and tilt tests feed readings to.
 */
package grandma.interpark.com.interparkgrandma;

import static grandma.interpark.com.interparkgrandma.StorybookFixture.STACK_NO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;

import com.valmefen.ebook.wvga22.R;

import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.data.PrefManager;
import grandma.interpark.com.interparkgrandma.function.ScriptInterectionMedia;
import grandma.interpark.com.interparkgrandma.function.ScriptInterectionSensor;
import grandma.interpark.com.interparkgrandma.function.ScriptInteretinAutoPlay;
import grandma.interpark.com.interparkgrandma.function.ScriptInteretinGlobal;
import grandma.interpark.com.interparkgrandma.sensor.AngleSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The storybook viewer as EbookActivityManager starts it, on a book already unpacked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GMViewActivityTest {
    /**
     * Prefix of every call into the page, so the script runs in the iframe's window.
     */
    private static final String FRAME = "javascript:document.getElementById('iframe').contentWindow.";

    private final Application app = RuntimeEnvironment.getApplication();
    private File home;

    @Before
    public void setUp() throws Exception {
        home = StorybookFixture.write(app);
        // Every data source gets a 500 ms duration and no preparation delay, so players start and
        // finish within a looper advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Without this sensor, getDefaultSensor would return null in the sensor tests.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private GMViewActivity open(String memberNo) {
        GMViewActivity activity = Robolectric.buildActivity(GMViewActivity.class,
                StorybookFixture.intent(app, GMViewActivity.class, memberNo)).setup().get();
        // the first page load waits two seconds
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void loadsThePlayerWithTheBookFolderAndRegistersTheFourBridges() {
        GMViewActivity activity = open("M-open");

        ShadowWebView web = StorybookFixture.web(activity.getWebView());
        // The player page gets the book folder with a trailing slash and the stack number as
        // spaceID.
        assertEquals("file:///android_asset/www/index.html?contentInfomationURL=" + home.getPath() + "/&spaceID=" + STACK_NO,
                web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("SoundPlay") instanceof ScriptInterectionMedia);
        assertTrue(web.getJavascriptInterface("GestureControl") instanceof ScriptInterectionSensor);
        assertTrue(web.getJavascriptInterface("GlobalCommand") instanceof ScriptInteretinGlobal);
        assertTrue(web.getJavascriptInterface("ContentsAutoPlay") instanceof ScriptInteretinAutoPlay);
    }

    @Test
    public void turningAPageFlipsTheCurlAndTheLoadedPageHidesItAndPlays() throws Exception {
        GMViewActivity activity = open("M-curl");
        ShadowWebView web = StorybookFixture.web(activity.getWebView());
        ScriptInteretinGlobal global = (ScriptInteretinGlobal) web.getJavascriptInterface("GlobalCommand");
        View curlLayout = activity.findViewById(R.id.curl_layout);

        // the page thumbnails load in the background
        StorybookFixture.waitFor("the page thumbnails", () -> activity.mCurlView != null);
        global.pageDestroy(1, 1, 0); // the first page shows without a flip
        // pageDestroy(2, 2, 1) moves to page 2 with a flip; the wait covers the flip finishing off
        // the test's own calls.
        global.pageDestroy(2, 2, 1);
        StorybookFixture.waitFor("the flip to page 2", () -> activity.mCurlView.getCurrentIndex() == 2);
        // The curl layout covers the page while it turns.
        assertEquals(View.VISIBLE, curlLayout.getVisibility());

        ((ScriptInteretinAutoPlay) web.getJavascriptInterface("ContentsAutoPlay")).contentLoadedDone();
        // contentLoadedDone hides the curl after a delay, so the looper is advanced two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, curlLayout.getVisibility());
        // the narrator (actor 0) is selected on the first start: the page plays its narration
        assertEquals(FRAME + "playPage('1')", web.getLastLoadedUrl());
    }

    @Test
    public void narrationPlaysTheSelectedActorsRecordingElseTheNarrators() throws Exception {
        GMViewActivity activity = open("M-narration");
        // The key memberNo_stackNo selects actor 1 for this member and book; it is written before
        // any narration plays.
        PrefManager.getInstance(activity).getSharedPreferences().edit().putInt("M-narration_" + STACK_NO, 1).commit();
        // getActorPath(1, true) is used with the file name appended directly, so it must end with
        // a separator.
        File recording = new File(ActorDefines.getActorPath(1, true) + "p1_1.mp3");
        StorybookFixture.write(recording, "actor 1 p1");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is made, so the newest is the last entry.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowWebView web = StorybookFixture.web(activity.getWebView());
        ScriptInterectionMedia sound = (ScriptInterectionMedia) web.getJavascriptInterface("SoundPlay");

        sound.narrationMPlay("p1", "1", "done('p1')");
        // Actor 1 has a p1 recording, so it plays instead of the book's audio.
        assertPlaying(players, recording);

        sound.narrationMPlay("p2", "1", "done('p2')");
        // Actor 1 has no p2 recording, so the book's own ops/audio/p2_1.mp3 plays.
        assertPlaying(players, new File(home, "ops/audio/p2_1.mp3"));
        // One second passes the 500 ms duration, so completion sends the done callback as a
        // javascript: URL.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("javascript:done('p2')", web.getLastLoadedUrl());

        // a page without narration answers on the main thread, without a player
        int created = players.size();
        // Neither actor 1 nor the book has p3 audio, so the callback comes without a new player.
        sound.narrationMPlay("p3", "1", "done('p3')");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:done('p3')", web.getLastLoadedUrl());
        assertEquals(created, players.size());
    }

    private void assertPlaying(List<ShadowMediaPlayer> players, File file) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Uri.parse("file://" + file.getPath())), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
    }

    @Test
    public void gyroAndShakeStartTheAccelerometerAndAShakeReachesThePage() throws Exception {
        GMViewActivity activity = open("M-shake");
        ShadowWebView web = StorybookFixture.web(activity.getWebView());
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        ((ScriptInterectionSensor) web.getJavascriptInterface("GestureControl")).gestureAvailability((byte) 0, (byte) 1, (byte) 1);
        ShadowLooper.idleMainLooper();
        // With tilt and shake both on, two accelerometer listeners are registered.
        assertEquals(2, sensors.getListeners().size());

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, 9.8f}).setTimestamp(1).build());
        // The real sleep and the looper advance put time between the two readings, so the second
        // one, with large x and y, counts as a shake.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {15f, 15f, 9.8f}).setTimestamp(2).build());

        // The shake reaches the page without further idling.
        assertEquals(FRAME + "nativeShakeCall()", web.getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onALargeScreenTheTiltGoesToThePageUnswapped() {
        GMViewActivity activity = open("M-tilt");
        ShadowWebView web = StorybookFixture.web(activity.getWebView());
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        ((ScriptInterectionSensor) web.getJavascriptInterface("GestureControl")).gestureAvailability((byte) 0, (byte) 1, (byte) 0);
        ShadowLooper.idleMainLooper();
        // With shake off, the AngleSensor is the only listener, at index 0.
        AngleSensor angle = (AngleSensor) shadowOf(sensorManager).getListeners().get(0);

        angle.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {5f, 3f, 0f}).setTimestamp(1).build());
        // x=5 and y=3 reach the page divided by ten as 0.5,0.3 with z 0; on an xlarge screen x and
        // y keep their order.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        assertEquals(FRAME + "nativeGyroscopeCall(0.5,0.3,0)", web.getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "de-xlarge")
    public void inACommaDecimalLocaleTheFirstReadingStartsTheTiltLoop() {
        Locale locale = Locale.getDefault();
        // German formats decimals with commas, yet the expected call uses dots; finally restores
        // the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            GMViewActivity activity = open("M-tilt-de");
            ShadowWebView web = StorybookFixture.web(activity.getWebView());
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            ((ScriptInterectionSensor) web.getJavascriptInterface("GestureControl")).gestureAvailability((byte) 0, (byte) 1, (byte) 0);
            ShadowLooper.idleMainLooper();

            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {5f, 3f, 0f}).setTimestamp(1).build());
            // No accuracy callback precedes this reading, so the first reading alone must start
            // the loop that sends the values.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

            assertEquals(FRAME + "nativeGyroscopeCall(0.5,0.3,0)", web.getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
