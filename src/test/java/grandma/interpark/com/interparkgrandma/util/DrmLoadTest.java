/*
 * Writes a file that is not a readable book, runs both viewers' DrmLoad tasks on it with the same
 * key, and checks that each reports failure through its own callback and that no "ebook" folder
 * appears next to it.
 */
package grandma.interpark.com.interparkgrandma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import grandma.interpark.com.interparkgrandma.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The viewers' unpack step reports a book it could not open as a failure, and unpacks nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrmLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBookThatDoesNotOpenFailsInBothViewers() throws Exception {
        File drm = new File(app.getFilesDir(), "B/ebook.drm");
        drm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(drm)) {
            out.write("not an xsync file".getBytes("UTF-8"));
        }
        List<String> results = new ArrayList<>();
        // The storybook task below gets no key among its execute arguments, while the epub3 task
        // takes it as a third argument; here the key is set in DataManager.
        DataManager.getInstance().setDrmKey("10001puid");

        new DrmLoad(app, new DrmLoad.IDrm() {
            @Override
            public void onSuccess() {
                results.add("storybook: success");
            }

            @Override
            public void onFail() {
                results.add("storybook: fail");
            }
        }).execute(drm.getPath(), new File(drm.getParent(), "ebook.zip").getPath());
        new com.valmefen.interparkgeneralaio.util.DrmLoad(app, new com.valmefen.interparkgeneralaio.util.DrmLoad.IDrm() {
            @Override
            public void onSuccess() {
                results.add("epub3: success");
            }

            @Override
            public void onFail() {
                results.add("epub3: fail");
            }
        }).execute(drm.getPath(), new File(drm.getParent(), "ebook.zip").getPath(), "10001puid");

        // Polls up to 500 times, 10 ms apart, idling the main looper each time so that callbacks
        // posted to it can run; it stops once both tasks have answered.
        for (int tries = 0; results.size() < 2 && tries < 500; tries++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The expected string also fixes the order: the storybook task, started first, must report
        // before the epub3 one.
        assertEquals("[storybook: fail, epub3: fail]", results.toString());
        // "ebook" is the folder name an unpack beside "ebook.zip" would produce, so its absence
        // shows neither task unpacked anything.
        assertFalse(new File(drm.getParent(), "ebook").exists());
    }
}
