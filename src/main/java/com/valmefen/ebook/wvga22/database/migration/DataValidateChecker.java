/*
 * Repairs stored library data in one pass. It creates the '내서재' folder when ShelfRepository
 * reports none. It then gives each book from getCategoryEmptyBooks a matching category name and
 * number backed by a category row, and adds category rows for book category names that have none.
 * Repairs are reported as Flurry events, and the shelf sort order is refreshed last.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.content.Context;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.CategoryRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;

import java.util.List;

public class DataValidateChecker {

    public static void check(Context context) {
        //내서재가 없으면 자동생성
        if (!ShelfRepository.hasMyLibrary(context)) {
            ShelfRepository.insertMyLibrary(context);
        }

        //카테고리가 없는 책의 카테고리 보정(이름이 없으면 분류없음)
        List<Book> categoryEmptyBooks = BookRepository.getCategoryEmptyBooks(context);
        for (Book book : categoryEmptyBooks) {
            // A name that resolves to a positive number overrides categoryNo; for example, a name
            // resolving to 5 sets categoryNo to 5.
            if (!TextUtils.isEmpty(book.category)) {
                int categoryNo = BookRepository.getCategoryNoByName(context, book.category);
                if (categoryNo > 0) {
                    book.categoryNo = categoryNo;
                }
            }
            // A positive number whose name can be found then overrides the stored name.
            if (book.categoryNo != null && book.categoryNo > 0) {
                String nameByNo = BookRepository.getCategoryNameByNo(context, book.categoryNo);
                if (!TextUtils.isEmpty(nameByNo)) {
                    book.category = nameByNo;
                }
            }

            // Any non-null number with a matching category row sets the name last, so this lookup
            // wins over the earlier ones.
            if (book.categoryNo != null) {
                Folder folder = CategoryRepository.getCategory(context, book.categoryNo.intValue());
                if (folder != null) {
                    book.category = folder.name;
                }
            }
            if (TextUtils.isEmpty(book.category)) {
                book.category = "분류없음";
            }
            // The category row is looked up by name. If it is missing, the row is inserted with
            // the book's positive number when it has one, otherwise with a repository-chosen
            // number, and then read back.
            Folder category = CategoryRepository.getCategory(context, book.category);
            if (category == null) {
                if (book.categoryNo != null && book.categoryNo > 0) {
                    CategoryRepository.insertCategory(context, book.categoryNo.intValue(), book.category);
                } else {
                    CategoryRepository.insertCategory(context, book.category);
                }
                category = CategoryRepository.getCategory(context, book.category);
            }
            FlurryEvent.getInstance(context).sendFlurryEvent("DB_DATA_VALIDATE", "TYPE", "CATEGORY_IS_NULL", "CATEGORY", category.name);
            // The book is rewritten with the row's own name and number, so the book and its
            // category agree.
            book.category = category.name;
            book.categoryNo = category.no;
            BookRepository.updateBook(context, book);
        }

        //카테고리에 누락된 항목 추가
        List<String> notInsertedCategoryList = CategoryRepository.getNotInsertedCategoryList(context);
        for (String category : notInsertedCategoryList) {
            FlurryEvent.getInstance(context).sendFlurryEvent("DB_DATA_VALIDATE", "TYPE", "CATEGORY_INSERT_BY_BOOK", "CATEGORY", category);
            try {
                // The insert first tries the number BookRepository resolves for the name. On any
                // exception it inserts with a repository-chosen number and re-points books with
                // that name to the new row.
                CategoryRepository.insertCategory(context, BookRepository.getCategoryNoByName(context, category), category);
            } catch (Exception e) {
                CategoryRepository.insertCategory(context, category);
                Folder folder = CategoryRepository.getCategory(context, category);
                BookRepository.updateCategoryNo(context, folder.no, category);
                FlurryEvent.getInstance(context).sendFlurryEvent("DB_DATA_VALIDATE", "TYPE", "CATEGORY_INSERT_BY_BOOK", "CATEGORY", category, "CATEGORY_NO", "" + folder.no);
            }
        }

        // Runs after all category inserts.
        ShelfRepository.updateSortOrder(context);
    }

}
