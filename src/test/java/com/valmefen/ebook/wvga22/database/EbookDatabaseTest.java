/*
 * Exercises the app's Room database EbookDatabase through its repositories and content provider.
 * The tests cover a fresh install, an upgrade from a hand-made version 8 file, and a provider
 * update addressed to one book. Each test calls EbookDatabase.init itself, and the After method
 * closes the database so the next test starts with a new singleton.
 */
package com.valmefen.ebook.wvga22.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.valmefen.ebook.wvga22.database.migration.DataValidateChecker;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.provider.EbookProvider;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EbookDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetSingleton() throws Exception {
        TabsTestSupport.closeDatabase();
    }

    @Test
    public void freshInstallGetsMyLibraryAndListsInsertedBook() {
        EbookDatabase.init(context);
        DataValidateChecker.check(context);

        Folder myLibrary = ShelfRepository.getMyLibrary(context);
        assertNotNull(myLibrary);
        assertEquals(ShelfRepository.MY_LIBRARY, myLibrary.name);

        Book book = Book.build();
        book.storageFolderName = "1001F01";
        book.title = "첫 책";
        assertTrue(BookRepository.insertBook(context, book));

        List<Book> books = BookRepository.getBookList(context, myLibrary.no, -1, 1);
        assertEquals(1, books.size());
        assertEquals("첫 책", books.get(0).title);
        // A book inserted without a category is listed with the default category text.
        assertEquals("분류없음", books.get(0).category);
    }

    @Test
    public void version8DatabaseMigratesTo31() {
        // Writes an old-format file at the database's own path before init, so opening finds an
        // existing schema at version 8 rather than creating a new one.
        File file = context.getDatabasePath(EbookDatabase.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE BOOK_INFO (_id INTEGER PRIMARY KEY, TITLE TEXT)");
        old.execSQL("INSERT INTO BOOK_INFO (TITLE) VALUES ('old')");
        // The stored user version is what selects the migrations that run, starting from 8.
        old.setVersion(8);
        old.close();

        EbookDatabase.init(context);
        // Opening runs the 8→30→31 migrations; Room's schema check throws if the result differs.
        List<Folder> shelves = ShelfRepository.getAllShelves(context);
        // Version 31 confirms every step ran, and a shelf list that starts with my library shows
        // the migrated database holds its default shelf.
        assertEquals(31, EbookDatabase.getInstance(context).getOpenHelper().getReadableDatabase().getVersion());
        assertEquals(ShelfRepository.MY_LIBRARY, shelves.get(0).name);
        Cursor cursor = EbookDatabase.getInstance(context).query(
                "SELECT name FROM sqlite_master WHERE name = ?", new Object[]{"BOOK_INFO"});
        // No sqlite_master row for BOOK_INFO means the migration removed the old table.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void providerUpdateOfOneBookUriChangesOnlyThatBook() {
        EbookDatabase.init(context);
        DataValidateChecker.check(context);
        // Registers the provider under its authority so that the content resolver below reaches
        // it.
        Robolectric.setupContentProvider(EbookProvider.class, EbookProvider.AUTHORITY);
        for (int idx = 1; idx <= 2; idx++) {
            Book book = Book.build();
            // Each book gets an explicit idx, so that the URI path segment 1 names the first one.
            book.idx = idx;
            book.storageFolderName = "F" + idx;
            assertTrue(BookRepository.insertBook(context, book));
        }

        ContentValues values = new ContentValues();
        values.put("CurrentPage", 12);
        // The resolver returns the number of rows changed; exactly one means the id in the URI
        // limited the update.
        assertEquals(1, context.getContentResolver().update(
                Uri.parse("content://" + EbookProvider.AUTHORITY + "/book/1"), values, null, null));
        assertEquals(12, (int) BookRepository.getBook(context, "F1").currentPage);
        assertEquals(0, (int) BookRepository.getBook(context, "F2").currentPage);
    }
}
