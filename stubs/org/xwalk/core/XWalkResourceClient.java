/*
 * Stand-in for Crosswalk's XWalkResourceClient (not served): each finished page load of the
 * WebView inside the XWalkView stand-in reaches it.
 */
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
