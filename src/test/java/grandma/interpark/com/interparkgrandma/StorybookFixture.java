package grandma.interpark.com.interparkgrandma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmefen.ebook.wvga22.util.FileUtil;

import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A storybook as the reader's pre-step leaves it unpacked under the app's files folder (behind the
 * licence check), and the extras EbookActivityManager sends to the viewers.
 */
final class StorybookFixture {
    static final String FOLDER = "B31";
    static final String STACK_NO = "4479654" + "01";

    /** The extras of EbookActivityManager.startEPub31ReaderActivity / startEPub3ReaderActivity. */
    static Intent intent(Context context, Class<?> viewer, String memberNo) {
        Intent intent = new Intent(context, viewer);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("drm_key", "10001puid");
        intent.putExtra("MEMBER_NO", memberNo);
        intent.putExtra("STACK_NO", STACK_NO);
        intent.putExtra("path", FileUtil.getPath(File.separator, File.separator, "interparkbiscuit/.nomedia/Books", FOLDER));
        intent.putExtra("book_title", "ebook");
        return intent;
    }

    /** Where the pre-step unpacks the book: FileUtil.getStoragePath(context, folder) + "/ebook". */
    static File contentsHome(Context context) {
        return new File(FileUtil.getStoragePath(context, FOLDER), "ebook");
    }

    /**
     * Two pages with one narration line each (the narrator's audio in ops/audio) and a last page
     * without narration.
     */
    static File write(Context context) throws IOException {
        File home = contentsHome(context);
        write(new File(home, "ops/narrationRecordList.json"), "{\"contentsInfo\":["
                + "{\"pageID\":\"p1\",\"thumbnail\":\"ops/images/p1.png\",\"scripts\":[{\"scriptID\":\"1\",\"scriptText\":\"옛날 옛적에\"}]},"
                + "{\"pageID\":\"p2\",\"thumbnail\":\"ops/images/p2.png\",\"scripts\":[{\"scriptID\":\"1\",\"scriptText\":\"할머니가 살았어요\"}]},"
                + "{\"pageID\":\"p3\",\"thumbnail\":\"ops/images/p3.png\",\"scripts\":[]}]}");
        write(new File(home, "ops/narratorInfo.json"), "{\"narrator_info\":{\"STACK_NO\":\"" + STACK_NO + "\",\"narrator_id\":\"n1\",\"contents\":["
                + "{\"pageID\":\"p1\",\"scripts\":[{\"scriptID\":\"1\",\"audioSrc\":\"audio/p1_1.mp3\"}]},"
                + "{\"pageID\":\"p2\",\"scripts\":[{\"scriptID\":\"1\",\"audioSrc\":\"audio/p2_1.mp3\"}]},"
                + "{\"pageID\":\"p3\",\"scripts\":[]}]}}");
        write(new File(home, "ops/audio/p1_1.mp3"), "narrator p1");
        write(new File(home, "ops/audio/p2_1.mp3"), "narrator p2");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        mkdirs(new File(home, "ops/images"));
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (OutputStream out = new FileOutputStream(new File(home, "ops/images/p" + (i + 1) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return home;
    }

    static void write(File file, String text) throws IOException {
        mkdirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The WebView inside a Crosswalk view. */
    static ShadowWebView web(ViewGroup xWalkView) {
        return shadowOf((WebView) xWalkView.getChildAt(0));
    }

    /**
     * Runs the main looper, its clock going along with the real one, until the condition holds;
     * background work (AsyncTask, threads) goes on meanwhile.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out waiting for " + what, tries < 750);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
