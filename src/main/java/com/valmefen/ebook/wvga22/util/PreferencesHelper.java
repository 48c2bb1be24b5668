/*
 * Typed getters and setters over a single SharedPreferences store, chosen once in the constructor
 * and never changed. Each getter falls back to the caller's default when the key is absent. Each
 * setter opens its own editor and applies a single key.
 */
package com.valmefen.ebook.wvga22.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes over one SharedPreferences store: the app's default store, or the
 * named one the subclass passes.
 */
public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context) {
        // The application context is used, so a long-lived helper does not keep the caller's
        // Activity alive.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public PreferencesHelper(Context context, String name) {
        // MODE_PRIVATE keeps the named file readable only by this app; the same name always opens
        // the same store.
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // so each key must be read with the type it was written with.
        return mPreferences.getString(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public float getFloatValue(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply() updates the in-memory map at once, so a read right after sees the new value, and
        // writes to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void removeKey(String key) {
        // Removing a key that is absent leaves the store unchanged; later reads return their
        // default.
        mPreferences.edit().remove(key).apply();
    }
}
