/*
 * A serializable record of one annotation on a book page, with its id, text, subject, block and
 * creation time.
 */
package com.valmefen.ebook.wvga22.view.reader.model;

import java.io.Serializable;
import java.util.Date;

public class PDFAnnotation implements Serializable {
    public String bookIdx;
    public int page;
    public String uuid;
    public String contents;
    public String subject;
    public String block;
    public Date createDate;
}
