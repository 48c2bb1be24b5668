/*
 * Tests the licence handling for books with drmReqType 25. One test starts the viewer offline and
 * expects the licence message dialog and no started activity. The other runs the licence install
 * service over a stored book and expects the install flag cleared, the progress notification
 * removed and the completion notification posted. The database singleton is closed after each
 * test.
 */
package com.valmefen.ebook.wvga22.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talsara.drm.xsync.DRMZipFile;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.ReaderManager;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs under the manifest's Application (EbookApplication), which opens the database and makes the my-library shelf. */
@RunWith(RobolectricTestRunner.class)
public class DrmLicenceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetDatabase() throws Exception {
        TabsTestSupport.closeDatabase();
    }

    /** A 2.5 book whose package file holds a plain zip (the engine's stand-in reads it as it is). */
    private Book book25(String folder) throws Exception {
        Book book = Book.build();
        book.storageFolderName = folder;
        book.stackNo = "S" + folder;
        book.drmReqType = "25";
        book.type = "01";
        book.buyType = "01";
        // The package file goes at the path FileUtil gives for the folder, after its parent
        // directory is created.
        File drm = new File(FileUtil.getDrmPath(app, folder));
        drm.getParentFile().mkdirs();
        // Closing the stream writes the zip's central directory, which makes the file a complete
        // archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(drm))) {
            zip.putNextEntry(new ZipEntry("1.jpg"));
            zip.write(new byte[] {1, 2, 3});
        }
        return book;
    }

    @Test
    public void offlineStartOfA25BookStopsAtTheLicenceMessage() throws Exception {
        // Grants the phone permission and leaves no active network, so the start runs offline.
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-second tap guard is a static wall-clock stamp: a start by an earlier test must not hold this one back.
        Field stamp = EbookActivityManager.class.getDeclaredField("lastReaderStartTime");
        stamp.setAccessible(true);
        stamp.setLong(null, 0);

        EbookActivityManager.startViewerActivity(activity, book25("B2"));

        // The dialog's content text must be the licence message, and no viewer activity may have
        // been started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("도서 인증정보를 확인할 수 없습니다. 인증을 위해 네트워크 연결 후 다시 시도해주세요.",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void licenceSyncVisitsEveryBookAndReportsCompletion() throws Exception {
        // The book is stored first, so the service has a book to visit.
        BookRepository.insertBook(app, book25("B3"));

        // Drives the service through onCreate and onStartCommand with flags 0 and start id 1. The
        // assertions follow at once, so the sync is expected to have finished when this call
        // returns.
        Robolectric.buildService(ReaderManager.LicenseInstallService.class).create().startCommand(0, 1);

        assertFalse(ReaderManager.isInstallingLicenses(app));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The in-progress notification is gone, and the completion notification carries the done
        // title.
        assertNull(shadowOf(manager).getNotification(ReaderManager.LICENSE_SYNC_NOTI_ID));
        Notification done = shadowOf(manager).getNotification(ReaderManager.LICENSE_SYNC_COMPLETE_NOTI_ID);
        assertEquals("동기화 완료", shadowOf(done).getContentTitle().toString());
    }
}
