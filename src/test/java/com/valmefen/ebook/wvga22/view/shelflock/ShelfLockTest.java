/*
 * Tests the shelf-lock PIN screen and its use in the library. pinScreen builds
 * ShelfLockPasswordActivity from a type and a SET_CHECKED extra, type() clicks digit buttons found
 * by label anywhere in the window, and desc() reads the prompt line. The first test sets a PIN in
 * INSERT mode, then checks a wrong and a right PIN in CHECK mode. The second locks a shelf in the
 * settings list and sees MainActivity cover that shelf's page. It then hands the PIN screen's
 * result back to MainActivity by hand, which removes the cover.
 */
package com.valmefen.ebook.wvga22.view.shelflock;

import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.context;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.fragments;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.idle;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.openDatabase;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.row;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfBaseFragment;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfPagerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The shelf-lock PIN (ShelfLockPasswordActivity), the per-shelf lock switches and the lock overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfLockTest {

    @After
    public void tearDown() throws Exception {
        // The preferences and the static AppConfig.IS_LOCKING_STATE written by these tests live in
        // the process beyond a single test.
        TabsTestSupport.reset();
    }

    @Test
    public void pinIsSetTwiceThenCheckedAndAWrongPinIsRefused() {
        ShelfLockPasswordActivity insert = pinScreen(ShelfLockPasswordActivity.INSERT, true);
        // The first entry of four digits only asks for the PIN again. Saving happens on the
        // second, matching entry.
        type(insert, "1234");
        assertEquals(context().getString(R.string.onemore_password_input), desc(insert));
        type(insert, "1234");
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(context());
        assertEquals("1234", prefs.getShelfPassword());
        assertTrue(prefs.getBooleanValue(AppDataPrefManager.HAS_PWD, false));
        // A successful INSERT finishes with RESULT_OK and returns SET_CHECKED true, as it was
        // passed in.
        assertEquals(Activity.RESULT_OK, shadowOf(insert).getResultCode());
        assertTrue(shadowOf(insert).getResultIntent().getBooleanExtra(ShelfLockPasswordActivity.SET_CHECKED, false));

        ShelfLockPasswordActivity check = pinScreen(ShelfLockPasswordActivity.CHECK, false);
        // "0000" differs from the stored "1234", so the screen shows the wrong-password text and
        // stays open.
        type(check, "0000");
        assertEquals(context().getString(R.string.wrong_password), desc(check));
        assertFalse(check.isFinishing());
        // Advances 700 ms of looper time, so work posted after the refusal has run before the
        // second attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        type(check, "1234");
        assertEquals(context().getString(R.string.password_check_success), desc(check));
        // The success text shows at once. The finish comes within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void aLockedShelfIsCoveredInTheLibraryUntilThePinIsPassed() {
        // The shelf repository needs the database open before addShelf can write the new shelf.
        openDatabase();
        Folder secret = ShelfRepository.addShelf(context(), "비밀 서재");
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(context());
        // A stored PIN with both HAS_PWD and ENABLE_PASSWORD set is the state in which the lock
        // switches are used.
        prefs.setShelfPassword("1234");
        prefs.setValue(AppDataPrefManager.HAS_PWD, true);
        prefs.setValue(AppDataPrefManager.ENABLE_PASSWORD, true);

        ShelfLockSettingActivity settings = Robolectric.buildActivity(ShelfLockSettingActivity.class).setup().get();
        idle();
        RecyclerView shelves = settings.findViewById(R.id.rv_shelf_lock_list);
        // Row 0 is a header and row 1 the existing shelf, so the new shelf is row 2.
        assertEquals(3, shelves.getAdapter().getItemCount()); // header, 내서재, 비밀 서재
        TextView lockButton = row(shelves, 2).findViewById(R.id.btn_shelf_lock);
        assertEquals(context().getString(R.string.shelf_lock), lockButton.getText().toString());
        lockButton.performClick();
        // After the click, isSecretShelf answers 1 for the new shelf's idx.
        assertEquals(1, ShelfRepository.isSecretShelf(context(), secret.idx));

        // Set before MainActivity starts, so the library is built in the locked state.
        AppConfig.IS_LOCKING_STATE = true;
        MainActivity main = start(MainActivity.class);
        ViewPager pager = fragments(main, ShelfBaseFragment.class).get(0).getView().findViewById(R.id.view_pager);
        // Pager page 1 is the new shelf's page.
        pager.setCurrentItem(1);
        idle();
        ShelfPagerFragment page = null;
        // The pager may hold several ShelfPagerFragments, so the one added with pageNum 1 is
        // picked.
        for (ShelfPagerFragment candidate : fragments(main, ShelfPagerFragment.class)) {
            if (candidate.isAdded() && candidate.getArguments().getInt("pageNum") == 1) page = candidate;
        }
        View cover = page.getView().findViewById(R.id.v_lock_container);
        assertEquals(View.VISIBLE, cover.getVisibility());

        page.getView().findViewById(R.id.btn_lock_confirm).performClick();
        // The confirm button starts the PIN check for a result. Robolectric only records it, so
        // the test builds the screen from that intent and later passes its result code and intent
        // back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShelfLockPasswordActivity.CHECK, request.intent.getIntExtra("type", 0));
        ShelfLockPasswordActivity pin = Robolectric.buildActivity(ShelfLockPasswordActivity.class, request.intent).setup().get();
        type(pin, "1234");
        // The 500 ms lets the PIN screen reach its finish and set its result before that result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(main).receiveResult(request.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        idle();

        // The same cover view, checked after the result has been handled.
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(AppConfig.IS_LOCKING_STATE);
    }

    private static ShelfLockPasswordActivity pinScreen(int type, boolean setChecked) {
        Intent intent = new Intent(context(), ShelfLockPasswordActivity.class)
                .putExtra(ShelfLockPasswordActivity.TYPE, type)
                .putExtra(ShelfLockPasswordActivity.SET_CHECKED, setChecked);
        ShelfLockPasswordActivity activity = Robolectric.buildActivity(ShelfLockPasswordActivity.class, intent).setup().get();
        // Runs posted work so the pad and prompt are ready before any key is pressed.
        idle();
        return activity;
    }

    /** Presses the pad's digit keys. */
    private static void type(Activity activity, String digits) {
        // Each character is one click, so "1234" makes four clicks.
        for (char digit : digits.toCharArray()) {
            key((ViewGroup) activity.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }

    /**
     * Searches the view tree depth first for a Button whose text equals the label, and returns the
     * first match in child order. Returns null when no button in the group has that text.
     */
    private static Button key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) return (Button) child;
            if (child instanceof ViewGroup) {
                Button found = key((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String desc(Activity activity) {
        // The prompt line that each step above checks against a string resource.
        return ((TextView) activity.findViewById(R.id.tv_password_desc)).getText().toString();
    }
}
