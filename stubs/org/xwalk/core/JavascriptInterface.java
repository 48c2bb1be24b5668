/*
 * Stand-in for Crosswalk's JavascriptInterface annotation (not served). The WebView inside the
 * XWalkView stand-in exposes only methods that also carry android.webkit.JavascriptInterface.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
