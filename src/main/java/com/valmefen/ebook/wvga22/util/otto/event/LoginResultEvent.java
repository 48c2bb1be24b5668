/*
 * Mutable event that pairs a required ACTION with an optional Bundle. The constructor takes only
 * the action, so getData returns null until setData is called.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import android.os.Bundle;

public class LoginResultEvent {
    /**
     * Stored as given; a Bundle passed in is kept by reference.
     */
    private Bundle mData;
    private ACTION mAction;

    public LoginResultEvent(ACTION action) {
        mAction = action;
    }

    public ACTION getAction() {
        return mAction;
    }

    public void setAction(ACTION action){
        this.mAction = action;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        this.mData = data;
    }

    public enum ACTION {
        LEFT_MENU,
        SETTING,
        SEARCH,
        PURCHASE,
        CANCEL
    }
}
