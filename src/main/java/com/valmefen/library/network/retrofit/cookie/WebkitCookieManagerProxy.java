/*
 * Bridges java.net cookie handling to Android's WebView cookie manager, so cookies an HTTP client
 * receives land where WebViews read them, and request cookies come from that same store. put
 * copies each Set-Cookie or Set-Cookie2 value into the webkit manager, and get returns what the
 * webkit manager holds for the URL under one Cookie key. The inherited java.net store goes unused
 * and getCookieStore throws, so all cookie state lives in the webkit manager. Below Lollipop, the
 * constructor creates the CookieSyncManager that put later fetches with getInstance.
 */
package com.valmefen.library.network.retrofit.cookie;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebkitCookieManagerProxy extends CookieManager
{
    public static final String TAG = WebkitCookieManagerProxy.class.getSimpleName();

    private android.webkit.CookieManager webkitCookieManager;

    public WebkitCookieManagerProxy( Context context, CookiePolicy cookiePolicy )
    {
        // A null store makes the superclass build its own in-memory store, which the overridden
        // put, get and getCookieStore never use.
        super( null, cookiePolicy );

        // On older releases CookieSyncManager must be created before its getInstance can be
        // called, which put does.
        if( Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP )
        {
            CookieSyncManager.createInstance( context );
        }

        webkitCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put( URI uri, Map<String, List<String>> responseHeaders ) throws IOException
    {
        // make sure our args are valid
        if( ( uri == null ) || ( responseHeaders == null ) )
        {
            // Unlike get, which throws on null arguments, put ignores them and stores nothing.
            return;
        }

        // save our url once
        String url = uri.toString();

        // go over the headers
        for( String headerKey : responseHeaders.keySet() )
        {
            // ignore headers which aren't cookie related
            if(
                    ( headerKey == null )
                    || !( headerKey.equalsIgnoreCase( "Set-Cookie2" )
                || headerKey.equalsIgnoreCase( "Set-Cookie" ) ) )
            {
                // The header name is matched case-insensitively; null keys are skipped first,
                // since equalsIgnoreCase is called on the key.
                continue;
            }

            if( Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP )
            {
                CookieSyncManager.getInstance().startSync();
            }

            // process each of the headers
            for( String headerValue : responseHeaders.get( headerKey ) )
            {
                // Each header value is one cookie, so two Set-Cookie values lead to two setCookie
                // calls for the same URL.
                webkitCookieManager.setCookie( url, headerValue );
            }

            if( Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP )
            {
                // Flushes pending cookies to storage once per matching header name, after all of
                // its values are set.
                CookieSyncManager.getInstance().sync();
                CookieSyncManager.getInstance().stopSync();
            }
        }
    }

    @Override
    public Map<String, List<String>> get( URI uri, Map<String, List<String>> requestHeaders ) throws IOException
    {
        // make sure our args are valid
        if( ( uri == null ) || ( requestHeaders == null ) )
        {
            throw new IllegalArgumentException( "Argument is null" );
        }

        // save our url once
        String url = uri.toString();

        // prepare our response
        Map<String, List<String>> res = new HashMap<>();

        // get the cookie
        String cookie = webkitCookieManager.getCookie( url );

        // return it
        if( cookie != null )
        {
            // The webkit manager joins cookies with "; ", so "a=1; b=2" becomes the list "a=1",
            // "b=2"; with nothing stored, the map stays empty.
            res.put( "Cookie", Arrays.asList( TextUtils.split( cookie, "; " ) ) );
        }

        return res;
    }

    @Override
    public CookieStore getCookieStore()
    {
        // we don't want anyone to work with this cookie store directly
        Log.e( TAG, "getCookieStore: we don't want anyone to work with this cookie store directly" );
        // Throwing keeps callers away from the unused inherited store.
        throw new UnsupportedOperationException();
    }
}
