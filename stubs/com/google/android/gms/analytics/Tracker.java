/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served on Maven
 * Central): holds the tracking id ("&tid") and the client id ("&cid") that the app reads.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(String trackingId, String clientId) {
        mFields.put("&tid", trackingId);
        mFields.put("&cid", clientId);
    }

    public String get(String key) {
        return mFields.get(key);
    }
}
