package udk.android.reader.pdf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PDF viewer SDK's text search (the SDK is not served): on a background thread it
 * looks for the word in each page's text, page by page, and reports every page that holds it.
 */
public class TextSearchService {
    private final PDF pdf;
    private final List<TextSearchListener> listeners = new CopyOnWriteArrayList<TextSearchListener>();
    private volatile String lastSearchWord;
    private volatile Thread searching;

    TextSearchService(PDF pdf) {
        this.pdf = pdf;
    }

    public void addListener(TextSearchListener listener) {
        listeners.add(listener);
    }

    public String getLastSearchWord() {
        return lastSearchWord;
    }

    public boolean isSearchingNow() {
        return searching != null;
    }

    /**
     * @param fromPage first page to search; 0 or less searches from page 1
     */
    public void startSearch(final String word, final boolean matchCase, final boolean wholeWord, final int fromPage) {
        disposeSearch();
        lastSearchWord = word;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (TextSearchListener l : listeners) l.onTextSearchStarted(new TextSearchEvent());
                int count = pdf.getPageCount();
                for (int page = Math.max(1, fromPage); page <= count && searching == this; page++) {
                    if (word != null && word.length() > 0 && pdf.pageContains(page, word, matchCase, wholeWord)) {
                        TextSearchEvent event = new TextSearchEvent();
                        event.page = page;
                        for (TextSearchListener l : listeners) l.onTextSearchedInPage(event);
                    }
                }
                if (searching == this) {
                    searching = null;
                    for (TextSearchListener l : listeners) l.onTextSearchFinished(new TextSearchEvent());
                }
            }
        };
        searching = thread;
        thread.start();
    }

    public void disposeSearch() {
        boolean had = lastSearchWord != null || searching != null;
        searching = null;
        lastSearchWord = null;
        if (had) for (TextSearchListener l : listeners) l.onTextSearchDisposed(new TextSearchEvent());
    }
}
