/*
 * Callback that receives the purchase list, which is empty rather than null when nothing loads.
 */
package com.valmefen.ebook.wvga22.manager

import com.valmefen.ebook.wvga22.network.model.BookInfo

interface OnAllPurchaseBookList {
    fun onLoad(list: ArrayList<BookInfo>)
}
