/*
 * A serializable pair of a title and a page number parsed from text, where any parse failure, null
 * included, gives page 1.
 */
package com.valmefen.ebook.wvga22.view.reader.model;

import java.io.Serializable;

public class PDFContent implements Serializable{
    public String title;
    public int page;

    public PDFContent(String title, String page) {
        this.title = title;
        try {
            this.page = Integer.parseInt(page);
        } catch (Exception e) {
            this.page = 1;
        }
    }
}
