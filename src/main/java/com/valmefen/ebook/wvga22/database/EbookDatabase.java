/*
 * Declares the Room database for books, bookmarks, folders and recent search words, and hands out
 * one shared instance through init or getInstance. create registers migrations from older schema
 * versions up to DB_VERSION. Room's generated subclass implements the abstract DAO getters.
 */
package com.valmefen.ebook.wvga22.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.valmefen.ebook.wvga22.database.converter.BooleanTypeConverter;
import com.valmefen.ebook.wvga22.database.converter.DateTypeConverter;
import com.valmefen.ebook.wvga22.database.dao.BookDAO;
import com.valmefen.ebook.wvga22.database.dao.BookInfoDAO;
import com.valmefen.ebook.wvga22.database.dao.BookmarkDAO;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO;
import com.valmefen.ebook.wvga22.database.dao.RecentSearchWordDAO;
import com.valmefen.ebook.wvga22.database.migration.Migration28to29;
import com.valmefen.ebook.wvga22.database.migration.Migration29to30;
import com.valmefen.ebook.wvga22.database.migration.Migration30to31;
import com.valmefen.ebook.wvga22.database.migration.MigrationDropNCreate;
import com.valmefen.ebook.wvga22.database.migration.MigrationPickedDropNAlter;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.model.EPubBookMark;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.model.PDFmark;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;

/**
 * The entity list and DB_VERSION define the schema Room checks when it opens the file; changing
 * either needs a matching migration, or the destructive fallback in create applies.
 */
@Database(entities = {
        Book.class,
        Bookmark.class,
        EPubBookMark.class,
        Folder.class,
        PDFmark.class,
        RecentSearchWord.class,
}, version = EbookDatabase.DB_VERSION, exportSchema = false)

@TypeConverters({
        // These converters apply to every entity and DAO in this database.
        DateTypeConverter.class,
        BooleanTypeConverter.class,
})
public abstract class EbookDatabase extends RoomDatabase {

    public static final String DB_NAME = "EBOOK1.db";
    // Must equal the end version of the last migration registered in create, which is 31 from
    // Migration30to31.
    public static final int DB_VERSION = 31;
    // Filled lazily by init and reused afterwards; the builder only ever receives the context
    // passed on the first call.
    private static EbookDatabase INSTANCE;

    public static void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = create(context);
        }
    }

    private static EbookDatabase create(Context context) {
        // Room chains migrations toward 31, at each step taking the one that reaches the furthest
        // version: a database at 10 runs 10 to 30, then 30 to 31, while one at 20 runs 20 to 28,
        // 28 to 29, 29 to 30 and 30 to 31. A start version with no path, such as anything below 8,
        // drops and recreates all tables and loses stored data. allowMainThreadQueries permits DAO
        // calls on the UI thread.
        return Room.databaseBuilder(context,
                EbookDatabase.class,
                EbookDatabase.DB_NAME

        ).fallbackToDestructiveMigration()
                .addMigrations(
                        new MigrationDropNCreate(8, 30),
                        new MigrationDropNCreate(9, 30),
                        new MigrationDropNCreate(10, 30),
                        new MigrationDropNCreate(11, 30),
                        new MigrationPickedDropNAlter(12, 28),
                        new MigrationPickedDropNAlter(13, 28),
                        new MigrationPickedDropNAlter(14, 28),
                        new MigrationPickedDropNAlter(15, 28),
                        new MigrationPickedDropNAlter(16, 28),
                        new MigrationPickedDropNAlter(17, 28),
                        new MigrationPickedDropNAlter(18, 28),
                        new MigrationPickedDropNAlter(19, 28),
                        new MigrationPickedDropNAlter(20, 28),
                        new MigrationPickedDropNAlter(21, 28),
                        new MigrationPickedDropNAlter(22, 28),
                        new MigrationPickedDropNAlter(23, 28),
                        new MigrationPickedDropNAlter(24, 28),
                        new MigrationPickedDropNAlter(25, 28),
                        new MigrationPickedDropNAlter(26, 28),
                        new MigrationPickedDropNAlter(27, 28),
                        new Migration28to29(28, 29),
                        new Migration29to30(29, 30),
                        new Migration30to31(30, 31)
                )
                .allowMainThreadQueries()
                .build();
    }

    // Creates the database on first use, so callers need not call init beforehand.
    public static EbookDatabase getInstance(Context context) {
        init(context);

        return INSTANCE;
    }

    // Room's generated subclass, built in create, supplies the implementation of each DAO getter.
    public abstract BookDAO getBookDAO();

    public abstract BookInfoDAO getBookInfoDAO();

    public abstract BookmarkDAO getBookmarkDAO();

    public abstract FolderDAO getFolderDAO();

    public abstract RecentSearchWordDAO getRecentSearchWordDAO();
}
