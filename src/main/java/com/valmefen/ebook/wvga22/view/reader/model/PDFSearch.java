/*
 * A search hit holding a page number and a thumbnail; the transient bitmap is not serialized and
 * comes back null.
 */
package com.valmefen.ebook.wvga22.view.reader.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PDFSearch implements Serializable {
    public int page;
    public transient Bitmap thumbnail;

    public PDFSearch(int page, Bitmap thumbnail) {
        this.page = page;
        this.thumbnail = thumbnail;
    }
}
