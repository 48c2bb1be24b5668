/*
 * Robolectric tests that drive the search tab of MainActivity through its real views. Each test
 * starts from openSearchTab: a signed-in member, three books on two shelves and the tab shown.
 * They type a word and fire the keyboard's search action, then switch between the library and
 * store segments and read the lists. The store's answers come from the StoreServer started once
 * for the class, so they arrive off the main thread and are awaited with waitFor before any
 * assertion. Recent words are read straight from RecentSearchWordRepository rather than from the
 * screen.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.addBook;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.context;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.fragment;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.idle;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.openDatabase;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.row;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.signIn;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.start;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.tab;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;
import com.valmefen.ebook.wvga22.database.repository.RecentSearchWordRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.network.model.SearchResult;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.stubs.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search tab: my library grouped by shelf, the store's eBook search, recent words, the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTabTest {
    /**
     * Set anew before every test and read by the helpers below. The activity owns the fragment
     * whose root view is search.
     */
    private MainActivity main;
    private View search;

    @BeforeClass
    public static void startStore() throws IOException {
        // Started once per class, because every test's store search and cart call goes to this
        // server.
        StoreServer.start();
    }

    @Before
    public void openSearchTab() throws Exception {
        openDatabase();
        // The member number given here is the one the store server answers for.
        signIn("100001", "DEVICE-TAB-01", "reader1");
        shadowOf((Application) context()).grantPermissions(PermissionUtil.getPhonePermissionName());
        // Only the novels shelf is created; books given shelf number 0 appear under the 내서재
        // section in the results, as the first test's expected rows show.
        Folder novels = ShelfRepository.addShelf(context(), "소설");
        addBook("70001501001", "바다의 노래", "김하늘", 0, new byte[]{1});
        addBook("70011501011", "바다 건너 편지", "김하늘", novels.no, new byte[]{2});
        // 겨울 정원 shares no word with 바다, so the first test's rows prove that non-matching books are
        // left out.
        addBook("70002501002", "겨울 정원", "이서진", novels.no, new byte[]{3});
        main = start(MainActivity.class);
        // The tab is switched before the fragment is looked up, so the fragment's view is present
        // when getView is called.
        tab(main, 2);
        search = fragment(main, SearchFragment.class).getView();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so that the next openSearchTab starts from the state
        // TabsTestSupport.reset leaves.
        TabsTestSupport.reset();
    }

    @Test
    public void aWordIsFoundPerShelfAndInTheStoreAndAnUnknownWordShowsTheEmptyText() throws Exception {
        search("바다");
        // The content frame holds one list per segment, indexed by the SearchFragment constants.
        RecyclerView mine = (RecyclerView) content().getChildAt(SearchFragment.MYSHELF_TAB);
        // Each shelf with a hit gives a section row and then its matching books: shelf 0 gives 내서재
        // with 바다의 노래, and 소설 gives 바다 건너 편지.
        assertEquals(Arrays.asList("내서재", "바다의 노래", "소설", "바다 건너 편지"), rowTexts(mine));

        segment(SearchFragment.STORE_TAB);
        RecyclerView store = (RecyclerView) content().getChildAt(SearchFragment.STORE_TAB);
        // 22 of the store's books match, 20 a page: the second page comes when the list is scrolled to its end
        assertTrue(waitFor(() -> store.getAdapter().getItemCount() == 20));
        // The store order is kept as the server sends it and is read from the adapter's data, not
        // from laid-out rows.
        assertEquals(Arrays.asList("바다의 노래", "바다 건너 편지", "바다 생물 도감"), storeTitles(store).subList(0, 3));
        assertEquals(View.VISIBLE, store.getVisibility());
        // The sleep gives any late answer time to arrive, so the next count proves that no second
        // page is fetched before the list is scrolled.
        Thread.sleep(300);
        idle();
        assertEquals(20, store.getAdapter().getItemCount());
        // Position 19 is the last row of the first page, and reaching it is what asks for page
        // two.
        store.scrollToPosition(19);
        assertTrue(waitFor(() -> store.getAdapter().getItemCount() == 22));
        // Rows 20 and 21 are the two matches of the second page.
        assertEquals(Arrays.asList("바다 여행자", "안개 바다"), storeTitles(store).subList(20, 22));

        // The same fragment and lists are reused, so the new search must clear the earlier 22
        // store rows and the library rows.
        search("없는단어");
        TextView empty = search.findViewById(R.id.tv_empty_list_image);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(0, store.getAdapter().getItemCount());
        assertEquals(context().getString(R.string.search_nothing), empty.getText().toString());
        // The empty text stays shown after the switch to the library segment, because that list is
        // empty too.
        segment(SearchFragment.MYSHELF_TAB);
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aWordOnlyInMyLibraryKeepsItsRowsShownWhenTheStoreFindsNothing() throws Exception {
        // The book sits on shelf 0 and is the only library match for 수첩, while the store has no
        // such book.
        addBook("70009509999", "나의 수첩", "김하늘", 0, new byte[]{4});
        search("수첩");
        // the store's answer, an empty first page, has come once the loading view is gone
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("loadingView") == null));

        // Once the store's empty answer has come, the library list must still hold its own rows
        // and keep the empty text hidden.
        RecyclerView mine = (RecyclerView) content().getChildAt(SearchFragment.MYSHELF_TAB);
        assertEquals(Arrays.asList("내서재", "나의 수첩"), rowTexts(mine));
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty_list_image).getVisibility());
    }

    @Test
    public void recentWordsKeepTheFiveNewestOnceEach() throws Exception {
        // Six searches against a limit of five: the oldest, 가, drops out, and the list is newest
        // first.
        for (String word : new String[]{"가", "나", "다", "라", "마", "바"}) search(word);
        assertEquals(Arrays.asList("바", "마", "라", "다", "나"), recentWords());

        // Searching a word already in the list moves it to the front instead of adding a second
        // copy, so 라 jumps ahead of 바 and the list stays at five.
        search("라");
        assertEquals(Arrays.asList("라", "바", "마", "다", "나"), recentWords());

        // A word with an apostrophe, searched twice, is stored once and pushes out 나, the oldest.
        search("it's");
        search("it's");
        assertEquals(Arrays.asList("it's", "라", "바", "마", "다"), recentWords());
        RecyclerView recent = search.findViewById(R.id.rv_recent_search_word);
        // Seven rows: one header, the five words and the delete-all footer.
        assertEquals(5 + 2, recent.getAdapter().getItemCount()); // header, words, delete-all footer
    }

    @Test
    public void addToCartPutsTheBookInTheStoreCartAndASecondAddIsRefused() throws Exception {
        // This phrase matches exactly one store book, so row 0 is 바다 생물 도감.
        search("바다 생물");
        segment(SearchFragment.STORE_TAB);
        RecyclerView store = (RecyclerView) content().getChildAt(SearchFragment.STORE_TAB);
        assertTrue(waitFor(() -> store.getAdapter().getItemCount() == 1));

        row(store, 0).findViewById(R.id.ll_add_cart).performClick();
        // Adding first asks for confirmation; only the positive button sends the request.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The success toast carries the book's title, filled into the string resource.
        assertTrue(waitFor(() -> context().getString(R.string.dialog_add_cart_success, "바다 생물 도감")
                .equals(ShadowToast.getTextOfLatestToast())));

        // The second add of the same book gets the error toast; the test checks no dialog on this
        // path.
        row(store, 0).findViewById(R.id.ll_add_cart).performClick();
        assertTrue(waitFor(() -> context().getString(R.string.error_add_cart_msg).equals(ShadowToast.getTextOfLatestToast())));
    }

    private void search(String word) {
        // The text is set and the search action fired on the field, the way the keyboard's search
        // key would.
        EditText field = search.findViewById(R.id.et_search);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the main-thread work the action posted; store answers still come later and are
        // awaited by the tests.
        idle();
    }

    private FrameLayout content() {
        // The frame whose children are the per-segment lists.
        return search.findViewById(R.id.fl_search_content);
    }

    private void segment(int index) {
        ((Segmented) search.findViewById(R.id.segmented)).getChildAt(index).performClick();
        // The click's posted work runs here, so the segment's list is shown when the caller reads
        // it.
        idle();
    }

    /** The texts the rows show: a section's title, or a book's title. */
    private static List<String> rowTexts(RecyclerView list) {
        // Each row is bound through row(), so rows off screen are read as well.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView section = row.findViewById(R.id.tv_section);
            // A section row has tv_section; any other row is taken as a book row and read from
            // tv_book_title.
            texts.add((section != null ? section : (TextView) row.findViewById(R.id.tv_book_title)).getText().toString());
        }
        return texts;
    }

    private static List<String> storeTitles(RecyclerView store) {
        List<String> titles = new ArrayList<>();
        // Reads SearchResult.PRDNM from the adapter's own list, so titles past the laid-out rows
        // are included.
        for (SearchResult result : ((SearchInterparkEbookAdapter) store.getAdapter()).getList()) titles.add(result.PRDNM);
        return titles;
    }

    private static List<String> recentWords() {
        List<String> words = new ArrayList<>();
        // The repository's order is the order the tests assert, newest first.
        for (RecentSearchWord word : RecentSearchWordRepository.getRecentSearchWordList(context())) words.add(word.word);
        return words;
    }
}
