/*
 * Callback that receives the matching purchase entry, or null when nothing matches or nobody is
 * logged in.
 */
package com.valmefen.ebook.wvga22.manager

import com.valmefen.ebook.wvga22.network.model.BookInfo

interface OnFindBookInfo {
    fun find(bookInfo: BookInfo?)
}
