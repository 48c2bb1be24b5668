/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics-impl is not served on
 * Maven Central). It only hands out trackers; the app sends its own hits (gtm/DlkrGA).
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.UUID;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final String mClientId = UUID.randomUUID().toString();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, mClientId);
    }
}
