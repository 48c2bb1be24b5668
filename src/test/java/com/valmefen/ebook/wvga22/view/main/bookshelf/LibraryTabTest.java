/*
 * Drives the library tab and the left menu of MainActivity under Robolectric against the app's own
 * database, which TabsTestSupport opens and repairs. Each test seeds shelves and books through
 * ShelfRepository and addBook and only then calls start(), so the screen is built over that data.
 * It then clicks views, runs the main looper with idle() so queued work lands, and checks both
 * what the list adapters hold and what the repositories return. The after-test step resets the
 * process-wide state, so no test sees another's screens, database or singletons.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.addBook;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.allowNextShelfDialog;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.context;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.fragment;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.idle;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.openDatabase;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.recreate;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.row;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.signIn;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.view.main.LeftMenuFragment;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.stubs.store.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/** My library tab (ShelfBaseFragment with a ShelfPagerFragment per shelf) and the left menu's shelves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryTabTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, a failing one included, ending its screens, closing the database
        // and dropping singletons and bus registrations.
        TabsTestSupport.reset();
    }

    @Test
    public void listsBooksPerShelfSortsByTitleAndFindsByWord() throws Exception {
        // Must come before ShelfRepository and addBook, which go through the database singleton
        // this opens; the check afterwards makes sure 내서재 exists.
        openDatabase();
        Folder novels = ShelfRepository.addShelf(context(), "소설");
        // A shelf number of 0 leaves the book in 내서재 only, because addBook skips the shelf update;
        // the third book is moved onto 소설.
        addBook("1001A01", "가을 편지", "이작가", 0, new byte[]{1});
        addBook("1002B02", "다람쥐 이야기", "김작가", 0, new byte[]{2});
        addBook("1003C03", "바다의 노래", "박작가", novels.no, new byte[]{3});

        MainActivity main = start(MainActivity.class);
        View library = fragment(main, ShelfBaseFragment.class).getView();
        ViewPager pager = library.findViewById(R.id.view_pager);
        ShelfFragmentPagerAdapter pages = (ShelfFragmentPagerAdapter) pager.getAdapter();

        // One page per shelf: 내서재 and the added 소설.
        assertEquals(2, pages.getCount());
        // The header shows the shown shelf's name and its count; the book moved onto 소설 is not
        // counted here, so 내서재 reads 2, not 3.
        assertEquals("내서재(2)", text(library, R.id.tv_title));
        // newest download first
        assertEquals(titles("다람쥐 이야기", "가을 편지"), titles(page(pages, 0)));

        // idle() runs what the page change queued on the main looper, so the header is read after
        // it has switched to 소설.
        pager.setCurrentItem(1);
        idle();
        assertEquals("소설(1)", text(library, R.id.tv_title));
        assertEquals(titles("바다의 노래"), titles(page(pages, 1)));

        // The sort button acts on the shown page, so 내서재 is brought back before the dialog is
        // opened.
        pager.setCurrentItem(0);
        idle();
        library.findViewById(R.id.btn_sort).performClick();
        idle();
        RecyclerView sorts = fragment(main, BookSortDialogFragment.class).getView().findViewById(R.id.rv_book_sort);
        // row() measures and lays the dialog's list out first if its rows have not been bound yet.
        row(sorts, 1).performClick(); // 제목순
        idle();
        // Title order puts 가을 편지 before 다람쥐 이야기, the reverse of the download order checked above.
        assertEquals(titles("가을 편지", "다람쥐 이야기"), titles(page(pages, 0)));

        EditText search = library.findViewById(R.id.et_search);
        // The search covers every shelf: 바다의 노래 lies on 소설, yet it is found while 내서재's page is
        // shown.
        search.performClick();
        // No idle() follows, so the assertions rely on the results being filtered within setText
        // itself.
        search.setText("바다");
        RecyclerView results = library.findViewById(R.id.rv_search_result);
        assertEquals(titles("바다의 노래"), titles(results));
        // While there are matches, the no-result label stays GONE.
        assertEquals(View.GONE, library.findViewById(R.id.tv_search_result).getVisibility());

        // A word that matches no title empties the results and shows the lib_no_search_result text
        // in their place.
        search.setText("없는 제목");
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, library.findViewById(R.id.tv_search_result).getVisibility());
        assertEquals(context().getString(R.string.lib_no_search_result), text(library, R.id.tv_search_result));
    }

    /**
     * The sort dialog opened for 소설 survives a recreate, and a choice made in the rebuilt dialog
     * must still reach 소설's sort state.
     */
    @Test
    public void aSortChosenAfterARotationGoesToTheShelfShown() throws Exception {
        openDatabase();
        Folder novels = ShelfRepository.addShelf(context(), "소설");
        MainActivity main = start(MainActivity.class);
        ViewPager pager = fragment(main, ShelfBaseFragment.class).getView().findViewById(R.id.view_pager);
        // Page 1 is 소설, so the sort dialog below is opened for that shelf.
        pager.setCurrentItem(1);
        idle();
        fragment(main, ShelfBaseFragment.class).getView().findViewById(R.id.btn_sort).performClick();
        idle();

        // The old activity is dead after a recreate; every view and fragment below is looked up
        // again from the returned one.
        main = recreate(main);
        RecyclerView sorts = fragment(main, BookSortDialogFragment.class).getView().findViewById(R.id.rv_book_sort);
        row(sorts, 1).performClick(); // 제목순
        idle();
        // 소설's entry takes 제목순 while the entry under key 0 keeps 다운로드순, so the choice did not fall
        // on the first page's shelf.
        assertEquals("제목순", ShelfPageSortManager.getInstance().get(novels.no).getSortType());
        assertEquals("다운로드순", ShelfPageSortManager.getInstance().get(0).getSortType());
    }

    @Test
    public void leftMenuAddsRenamesAndDeletesAShelfAndBooksMoveBetweenShelves() throws Exception {
        openDatabase();
        signIn("MEMNO-1", "PUID-1", "reader01");
        addBook("2001A01", "별의 시간", "최작가", 0, new byte[]{1});
        MainActivity main = start(MainActivity.class);
        View menu = fragment(main, LeftMenuFragment.class).getView();
        RecyclerView shelfRows = menu.findViewById(R.id.recycler_shelves_list);

        // Opens ShelfEditorDialogFragment; confirmShelfName types the name and confirms it.
        menu.findViewById(R.id.btn_add_shelf).performClick();
        idle();
        confirmShelfName(main, "에세이");
        assertEquals(titlesOf(ShelfRepository.getAllShelves(context())), titles("내서재", "에세이"));
        // The menu list holds only the added shelves, 1 row, while the repository also counts 내서재.
        assertEquals(1, shelfRows.getAdapter().getItemCount());

        // Edit mode gives each menu row the edit and delete buttons used below.
        menu.findViewById(R.id.txt_edit_shelves).performClick();
        idle();
        // The shelf dialog ignores a second show within a second of the last one, so its last show
        // time is cleared before each reopening.
        allowNextShelfDialog();
        row(shelfRows, 0).findViewById(R.id.btn_edit).performClick();
        idle();
        confirmShelfName(main, "산문");
        assertEquals(titlesOf(ShelfRepository.getAllShelves(context())), titles("내서재", "산문"));

        allowNextShelfDialog();
        menu.findViewById(R.id.btn_add_shelf).performClick();
        idle();
        // A name already in use is refused with a toast and no shelf is added; the dialog stays
        // open, so the test dismisses it itself.
        ShelfEditorDialogFragment duplicate = confirmShelfName(main, "산문");
        assertEquals("이미 사용하고 있는 폴더 명 입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShelfRepository.getAllShelves(context()).size());
        duplicate.dismiss();
        idle();

        // move the book from 내서재 to 산문 in the library's edit mode
        Folder essays = ShelfRepository.getAllShelves(context()).get(1);
        View library = fragment(main, ShelfBaseFragment.class).getView();
        // The library's edit mode brings up main.mBottomEdit, whose move button is used next.
        library.findViewById(R.id.tv_edit).performClick();
        idle();
        ShelfFragmentPagerAdapter pages = (ShelfFragmentPagerAdapter) ((ViewPager) library.findViewById(R.id.view_pager)).getAdapter();
        // A long click on the row's container selects the book for the bottom bar's actions.
        row(page(pages, 0), 0).findViewById(R.id.rl_container).performLongClick();
        main.mBottomEdit.findViewById(R.id.tv_btm_move_shelf).performClick();
        idle();
        // Row 0 of the move list is the 산문 shelf, as the shelf number checked next shows.
        row(fragment(main, MoveBooksDialogFragment.class).getView().<RecyclerView>findViewById(R.id.rv_move_shelves), 0).performClick();
        idle();
        assertEquals(essays.no, BookRepository.getBook(context(), "2001A01").shelfNo);

        // delete 산문 from the menu: its book goes back to 내서재
        row(shelfRows, 0).findViewById(R.id.btn_delete).performClick();
        idle();
        // Deleting asks for confirmation first; the latest dialog shown is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(titlesOf(ShelfRepository.getAllShelves(context())), titles("내서재"));
        // Deleting a shelf sends its books back to 내서재 rather than deleting them.
        assertEquals(ShelfRepository.getMyLibrary(context()).no, BookRepository.getBook(context(), "2001A01").shelfNo);
    }

    @Test
    public void selectAllThenDeleteRemovesTheRowsAndTheFiles() throws Exception {
        openDatabase();
        addBook("3001A01", "첫째 책", "가작가", 0, new byte[]{1, 2});
        addBook("3002B02", "둘째 책", "나작가", 0, new byte[]{3, 4});
        // The permission is granted before start so that the screen is created with it.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        MainActivity main = start(MainActivity.class);
        View library = fragment(main, ShelfBaseFragment.class).getView();
        ShelfFragmentPagerAdapter pages = (ShelfFragmentPagerAdapter) ((ViewPager) library.findViewById(R.id.view_pager)).getAdapter();

        library.findViewById(R.id.tv_edit).performClick();
        // Select-all and delete are clicked with no idle() between them; the confirm prompt
        // appears after the looper runs.
        main.mBottomEdit.findViewById(R.id.tv_btm_all).performClick();
        main.mBottomEdit.findViewById(R.id.tv_btm_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();

        // The page empties, the database loses both rows, and each book's file under its DRM path
        // is gone.
        assertEquals(0, page(pages, 0).getAdapter().getItemCount());
        assertEquals(0, BookRepository.getAllBookCount(context()));
        assertFalse(new File(FileUtil.getDrmPath(context(), "3001A01")).exists());
        assertFalse(new File(FileUtil.getDrmPath(context(), "3002B02")).exists());
        // The header count follows the deletion down to 0.
        assertEquals("내서재(0)", text(library, R.id.tv_title));
    }

    @Test
    public void aBookWhoseFileIsMissingIsFetchedAgainBeforeItOpens() throws Exception {
        // The store's base URL, used below to fetch the same file directly.
        String store = StoreServer.start();
        openDatabase();
        signIn("100001", "DEVICE-TAB-01", "reader1");
        addBook("70001501001", "바다의 노래", "김하늘", 0, new byte[]{1});
        File drm = new File(FileUtil.getDrmPath(context(), "70001501001"));
        // The row stays but its file is gone, so opening the book has to download it first.
        assertTrue(drm.delete());
        MainActivity main = start(MainActivity.class);
        View library = fragment(main, ShelfBaseFragment.class).getView();
        ShelfFragmentPagerAdapter pages = (ShelfFragmentPagerAdapter) ((ViewPager) library.findViewById(R.id.view_pager)).getAdapter();

        // waitFor runs the looper for up to 10 s while the download answers, until the file has
        // bytes again.
        row(page(pages, 0), 0).performClick();
        assertTrue(TabsTestSupport.waitFor(() -> drm.length() > 0));

        byte[] served;
        try (java.io.InputStream in = new java.net.URL(store + "/ebook/download/501001").openStream()) {
            served = in.readAllBytes();
        }
        // not from the CDN, so the 20-byte header is stripped
        assertArrayEquals(Arrays.copyOfRange(served, 20, served.length), Files.readAllBytes(drm.toPath()));
    }

    /**
     * Finds the open editor dialog, fails at once if the dialog did not open, types the name and
     * confirms; the dialog is returned so a caller can close one that stays open.
     */
    private static ShelfEditorDialogFragment confirmShelfName(MainActivity main, String name) {
        ShelfEditorDialogFragment editor = fragment(main, ShelfEditorDialogFragment.class);
        assertNotNull(editor);
        // the dialog raises the keyboard 200 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) editor.getView().findViewById(R.id.et_name)).setText(name);
        editor.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        return editor;
    }

    /**
     * Takes the shelf page's list from the fragment the adapter holds for that position; it relies
     * on that page's view having been created.
     */
    private static RecyclerView page(ShelfFragmentPagerAdapter pages, int position) {
        return ((ShelfPagerFragment) pages.getFragment(position)).getView().findViewById(R.id.recycler_pager_shelf);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's books, not the laid-out rows, so books scrolled off screen are included
     * too.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Book book : ((BookListAdapter) list.getAdapter()).getAll()) titles.add(book.title);
        return titles;
    }

    /**
     * Gives shelf names, in the order the repository returns the shelves.
     */
    private static List<String> titlesOf(List<Folder> shelves) {
        List<String> names = new ArrayList<>();
        for (Folder shelf : shelves) names.add(shelf.name);
        return names;
    }

    /**
     * Builds a list so that assertEquals compares titles element by element, in order.
     */
    private static List<String> titles(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) list.add(title);
        return list;
    }
}
