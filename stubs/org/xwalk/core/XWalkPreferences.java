/*
 * Stand-in for Crosswalk's XWalkPreferences (not served): keeps the values set. The WebView inside
 * the XWalkView stand-in always runs JavaScript.
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
