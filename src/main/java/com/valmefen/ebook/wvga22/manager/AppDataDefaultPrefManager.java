/*
 * Provides one lazily created, process-wide preference store built on the helper's default
 * constructor, with no keys or accessors of its own; getInstance uses double-checked locking over
 * a volatile field.
 */
package com.valmefen.ebook.wvga22.manager;

import android.content.Context;

import com.valmefen.ebook.wvga22.util.PreferencesHelper;

public class AppDataDefaultPrefManager extends PreferencesHelper {

    private static volatile AppDataDefaultPrefManager sInstance;

    public static AppDataDefaultPrefManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDataDefaultPrefManager.class) {
                if (sInstance == null)
                    sInstance = new AppDataDefaultPrefManager(context);
            }
        }
        return sInstance;
    }

    private AppDataDefaultPrefManager(Context context) {
        super(context);
    }


}
