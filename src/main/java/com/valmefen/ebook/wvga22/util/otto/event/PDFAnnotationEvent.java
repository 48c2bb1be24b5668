/*
 * Mutable event carrying an ACTION, an optional Annotation from the udk PDF reader library and
 * optional text. The three shorter constructors all delegate to the full one and fill a null
 * annotation and an empty string for text.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import android.text.TextUtils;

import udk.android.reader.pdf.annotation.Annotation;

public class PDFAnnotationEvent {

    private ACTION action;
    private String text;
    private Annotation annotation;

    public PDFAnnotationEvent(ACTION action) {
        this(action, null, "");
    }

    public PDFAnnotationEvent(ACTION action, Annotation annotation) {
        this(action, annotation, "");
    }

    public PDFAnnotationEvent(ACTION action, String text) {
        this(action, null, text);
    }

    public PDFAnnotationEvent(ACTION action, Annotation annotation, String text) {
        this.action = action;
        this.annotation = annotation;
        this.text = text;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public String getText() {
        // TextUtils.isEmpty is true for both null and "". A null passed to a constructor or to
        // setText therefore comes back as "", so callers never get null from this getter.
        if (TextUtils.isEmpty(this.text)) {
            return "";
        } else {
            return this.text;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public enum ACTION {
        NON, COPY, HIGHLIGHT, MEMO_DIALOG, MEMO, MEMO_CANCEL, MEMO_MODIFY_DIALOG, MEMO_MODIFY,
        SEARCH, DELETE
    }
}
