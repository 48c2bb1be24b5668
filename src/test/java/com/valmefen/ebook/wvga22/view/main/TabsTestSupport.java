package com.valmefen.ebook.wvga22.view.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.migration.DataValidateChecker;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.MigrationDataManager;
import com.valmefen.ebook.wvga22.manager.SetSeriesDownloadManager;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfEditorDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the main-tab tests: the database as the application opens it, books with their
 * files, a member's preferences, the main screen and its fragments, list rows, and a reset of the
 * process-wide state (singletons, bus registrations) between tests.
 */
public final class TabsTestSupport {
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private TabsTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the database and repairs it as EbookApplication does: 내서재 exists afterwards. */
    public static void openDatabase() {
        EbookDatabase.init(context());
        DataValidateChecker.check(context());
    }

    /** Inserts a book (into 내서재, then onto shelfNo) with a downloaded file of the given bytes. */
    public static Book addBook(String folderName, String title, String creator, int shelfNo, byte[] file) throws IOException {
        Book book = Book.build();
        book.storageFolderName = folderName;
        book.title = title;
        book.creator = creator;
        book.type = "01";
        BookRepository.insertBook(context(), book);
        if (shelfNo != 0) {
            BookRepository.updateBookShelfInfo(context(), shelfNo, Collections.singletonList(folderName));
        }
        File drm = new File(FileUtil.getDrmPath(context(), folderName));
        drm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(drm)) {
            out.write(file);
        }
        return BookRepository.getBook(context(), folderName);
    }

    /** The preferences a signed-in device keeps, on a device that has an ANDROID_ID as real ones do. */
    public static void signIn(String memNo, String puid, String tid) {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(context());
        prefs.setValue(AppDataPrefManager.MEM_NO, memNo);
        prefs.setValue(AppDataPrefManager.PUID, puid);
        prefs.setValue(AppDataPrefManager.TID, tid);
        // the licence database was renewed at an earlier start (MainActivity), so no sync is offered
        prefs.setValue(AppDataPrefManager.DRM_DB_RENEWAL + DrmManager.DRM_DB_RENEWAL[0], true);
    }

    /** Starts the main screen the way the launcher flow ends, after the shelves' sort state is built. */
    public static <T extends FragmentActivity> T start(Class<T> activityClass) {
        ShelfPageSortManager.getInstance().init(context());
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts another screen with the intent that started it, ended with the others by reset(). */
    public static <T extends FragmentActivity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Recreates a started screen as a rotation does, and returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends FragmentActivity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new IllegalArgumentException("not started by start or open");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting servers and worker threads answer, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Shows a tab of the main screen as its bottom bar does (0 library, 1 purchases, 2 search, 3 settings). */
    public static void tab(FragmentActivity main, int index) {
        ViewGroup nav = main.findViewById(R.id.v_bottom_nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (Integer.valueOf(index).equals(nav.getChildAt(i).getTag())) nav.getChildAt(i).performClick();
        }
        idle();
    }

    /** The first fragment of the type in the activity, searching child fragment managers too. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<T> found = fragments(activity, type);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, List<T> found) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && !found.contains(f)) found.add(type.cast(f));
            if (f.isAdded()) collect(f.getChildFragmentManager().getFragments(), type, found);
        }
    }

    /** The row view at a position, laying the list out first if it has not been. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** Ends the started screens and clears what the process keeps between tests. */
    public static void reset() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished
            }
        }
        controllers.clear();
        Bus bus = BusProvider.getInstance();
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field field = Bus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus)).clear();
        }
        closeDatabase();
        setStatic(AppDataPrefManager.class, "sInstance", null);
        setStatic(BookDownloadManager.class, "mBookDownloadManager", null);
        setStatic(SetSeriesDownloadManager.class, "instance", null);
        setStatic(MigrationDataManager.class, "bookList", new ArrayList<>());
        setStatic(MigrationDataManager.class, "mDownloadManager", null);
        setStatic(ShelfEditorDialogFragment.class, "LAST_SHOW_TIME", 0L);
        AppConfig.IS_LOCKING_STATE = false;
    }

    /** Closes the database and drops EbookDatabase's singleton, so that the next test opens it anew. */
    public static void closeDatabase() throws Exception {
        EbookDatabase db = (EbookDatabase) getStatic(EbookDatabase.class, "INSTANCE");
        if (db != null) db.close();
        setStatic(EbookDatabase.class, "INSTANCE", null);
    }

    /** Lets a shelf dialog open again at once (it ignores a second show within a second). */
    public static void allowNextShelfDialog() throws Exception {
        setStatic(ShelfEditorDialogFragment.class, "LAST_SHOW_TIME", 0L);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
