/*
 * Keeps cookies in a two-level map, host to cookie name to cookie, mirrored in SharedPreferences
 * under "host|name" keys. The constructor rebuilds the map from every stored entry. add stores or
 * deletes cookies, remove deletes them, and get and getCookies prune expired cookies from both the
 * map and the preferences as they read. Every public method is synchronized on the instance.
 */
package com.valmefen.library.network.retrofit.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CookieStore kept per host, in memory and in SharedPreferences (each cookie written through
 * SerializableHttpCookie under "host|name"), so cookies survive a restart. Expired cookies are
 * dropped when read.
 */
public class PersistentCookieStore implements CookieStore
{
    /**
     * removeAll clears this whole preferences file, so it should hold only cookie entries.
     */
    private static final String PREFS_NAME = "NetworkCookiePrefs";

    private final SharedPreferences mPrefs;
    private final HashMap<String, HashMap<String, HttpCookie>> mCookies = new HashMap<>();

    public PersistentCookieStore( Context context )
    {
        mPrefs = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        for( Map.Entry<String, ?> entry : mPrefs.getAll().entrySet() )
        {
            String key = entry.getKey();
            // Every stored value is cast to String. Entries that fail to decode become null and
            // are skipped.
            HttpCookie cookie = decode( (String) entry.getValue() );
            // The host is the part of the key before the first '|', and it must not be empty. For
            // example, the key "example.com|sid" restores under host "example.com". The map key is
            // the decoded cookie's name, not the text after the '|'.
            if( cookie != null && key.indexOf( '|' ) > 0 )
            {
                hostCookies( key.substring( 0, key.indexOf( '|' ) ) ).put( cookie.getName(), cookie );
            }
        }
    }

    /**
     * Creates a host's map on first use. remove reads mCookies directly, so it never adds an empty
     * host.
     */
    private HashMap<String, HttpCookie> hostCookies( String host )
    {
        HashMap<String, HttpCookie> cookies = mCookies.get( host );
        if( cookies == null )
        {
            cookies = new HashMap<>();
            mCookies.put( host, cookies );
        }
        return cookies;
    }

    /**
     * A cookie's domain takes precedence over the URI host, with a leading dot dropped:
     * ".example.com" becomes "example.com". With no domain, the URI's host is used.
     */
    private static String hostOf( URI uri, HttpCookie cookie )
    {
        String domain = cookie != null ? cookie.getDomain() : null;
        if( domain != null )
        {
            return domain.startsWith( "." ) ? domain.substring( 1 ) : domain;
        }
        return uri.getHost();
    }

    @Override
    public synchronized void add( URI uri, HttpCookie cookie )
    {
        String host = hostOf( uri, cookie );
        // Keys use only host and name, so a later cookie with the same host and name replaces the
        // earlier one whatever its path.
        String key = host + "|" + cookie.getName();
        // An expired cookie, for instance one sent with Max-Age=0, deletes any stored cookie with
        // that name under that host instead of being stored.
        if( cookie.hasExpired() )
        {
            hostCookies( host ).remove( cookie.getName() );
            mPrefs.edit().remove( key ).apply();
            return;
        }
        hostCookies( host ).put( cookie.getName(), cookie );
        mPrefs.edit().putString( key, encode( cookie ) ).apply();
    }

    @Override
    public synchronized List<HttpCookie> get( URI uri )
    {
        List<HttpCookie> result = new ArrayList<>();
        for( Map.Entry<String, HashMap<String, HttpCookie>> entry : mCookies.entrySet() )
        {
            if( HttpCookie.domainMatches( "." + entry.getKey(), uri.getHost() ) || entry.getKey().equals( uri.getHost() ) )
            {
                collect( entry.getKey(), entry.getValue(), result );
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies()
    {
        List<HttpCookie> result = new ArrayList<>();
        for( Map.Entry<String, HashMap<String, HttpCookie>> entry : mCookies.entrySet() )
        {
            collect( entry.getKey(), entry.getValue(), result );
        }
        return result;
    }

    private void collect( String host, HashMap<String, HttpCookie> cookies, List<HttpCookie> result )
    {
        // The explicit iterator lets expired cookies be removed from the map during the loop.
        Iterator<HttpCookie> it = cookies.values().iterator();
        while( it.hasNext() )
        {
            HttpCookie cookie = it.next();
            if( cookie.hasExpired() )
            {
                it.remove();
                // The preferences entry is removed as well, so the constructor does not reload an
                // expired cookie.
                mPrefs.edit().remove( host + "|" + cookie.getName() ).apply();
            }
            else
            {
                result.add( cookie );
            }
        }
    }

    @Override
    public synchronized List<URI> getURIs()
    {
        List<URI> result = new ArrayList<>();
        for( String host : mCookies.keySet() )
        {
            // Only hosts are stored, so each URI is rebuilt with an http scheme.
            result.add( URI.create( "http://" + host ) );
        }
        return result;
    }

    @Override
    public synchronized boolean remove( URI uri, HttpCookie cookie )
    {
        String host = hostOf( uri, cookie );
        HashMap<String, HttpCookie> cookies = mCookies.get( host );
        // remove uses the same hostOf rule as add, so a cookie that carries a domain is found
        // under that domain rather than the URI host.
        if( cookies == null || cookies.remove( cookie.getName() ) == null )
        {
            return false;
        }
        mPrefs.edit().remove( host + "|" + cookie.getName() ).apply();
        return true;
    }

    @Override
    public synchronized boolean removeAll()
    {
        // This is true when any host map exists, even one that has become empty.
        boolean had = !mCookies.isEmpty();
        mCookies.clear();
        mPrefs.edit().clear().apply();
        return had;
    }

    private static String encode( HttpCookie cookie )
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream( bytes );
            out.writeObject( new SerializableHttpCookie( cookie ) );
            out.close();
            // NO_WRAP keeps the value on a single line, and decode must use the same flag.
            return Base64.encodeToString( bytes.toByteArray(), Base64.NO_WRAP );
        }
        catch( IOException e )
        {
            return null;
        }
    }

    private static HttpCookie decode( String value )
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( Base64.decode( value, Base64.NO_WRAP ) ) );
            return ( (SerializableHttpCookie) in.readObject() ).getCookie();
        }
        catch( Exception e )
        {
            // Any failure, such as bad Base64 or an unreadable object, yields null, which the
            // constructor skips.
            return null;
        }
    }
}
