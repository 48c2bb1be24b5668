/*
 * Stand-in for Crosswalk's XWalkUIClient (not served): the page's dialogs, console and window
 * requests go to the WebView's default WebChromeClient.
 */
package org.xwalk.core;

import android.webkit.WebChromeClient;

public class XWalkUIClient {
    final WebChromeClient chromeClient = new WebChromeClient();

    public XWalkUIClient(XWalkView view) {
    }
}
