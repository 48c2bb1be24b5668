/*
 * Stand-in for Chromium's CommandLine as bundled with Crosswalk (not served): keeps the switches
 * appended. The WebView inside the XWalkView stand-in takes no command-line switches.
 */
package org.chromium.base;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {
    private static final CommandLine instance = new CommandLine();
    private final List<String> switches = new ArrayList<>();

    public static CommandLine getInstance() {
        return instance;
    }

    public synchronized void appendSwitch(String value) {
        switches.add(value);
    }
}
