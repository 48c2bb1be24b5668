/*
 * Mutable holder for the three values of an Android activity result: the request code, the result
 * code and the returned Intent. The constructor sets all three together, and each setter can
 * replace one afterwards.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import android.content.Intent;

public class ActivityResultEvent {

    int requestCode;
    int resultCode;
    /**
     * Stored as given, so it stays null if null was passed; nothing here checks it.
     */
    Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
