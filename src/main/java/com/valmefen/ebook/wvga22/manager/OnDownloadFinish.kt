/*
 * Callback that reDownloadBook runs after the download has been saved and registered.
 */
package com.valmefen.ebook.wvga22.manager

interface OnDownloadFinish {
    fun onFinish()
}
