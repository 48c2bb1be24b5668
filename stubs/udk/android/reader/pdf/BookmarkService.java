package udk.android.reader.pdf;

import android.content.Context;

/**
 * Stand-in for BookmarkService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class BookmarkService {
    public Bookmark getBookmarkOfPage(Context context, int pgIdx) {
        return null;
    }
    public void removeBookmarks(Context context, Bookmark bookmark) {
    }
    public void addBookmarks(Context context, int page) {
    }
    public void addBookmarks(Context context, int page, String name) {
    }
    public boolean isBookmarked(int pageNum) {
        return false;
    }
}
