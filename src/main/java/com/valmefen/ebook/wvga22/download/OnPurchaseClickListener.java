/*
 * Actions on book downloads: queue, start, cancel or remove one book, or cancel all.
 */
package com.valmefen.ebook.wvga22.download;

import com.valmefen.ebook.wvga22.network.model.BookInfo;

public interface OnPurchaseClickListener {
    void downloadAdd(BookInfo bookInfo);
    void downloadStart(final BookInfo bookInfo);
    void downloadCancel(BookInfo bookInfo);
    void downloadRemove(BookInfo bookInfo);
    void downloadCancelAll();
}
