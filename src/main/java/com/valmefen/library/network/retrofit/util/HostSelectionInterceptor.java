package com.valmefen.library.network.retrofit.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every request of its client to the host set with setHost, whatever URL the call named.
 * A full URL ("http://127.0.0.1:8080") replaces scheme, host and port; a bare name replaces the
 * host only. Until a host is set (or after setHost(null)) requests pass unchanged.
 */
public class HostSelectionInterceptor implements Interceptor
{
    private volatile String mHost;

    public void setHost( String host )
    {
        mHost = host;
    }

    @Override
    public Response intercept( Chain chain ) throws IOException
    {
        Request request = chain.request();
        String host = mHost;
        if( host == null || host.isEmpty() )
        {
            return chain.proceed( request );
        }

        HttpUrl.Builder url = request.url().newBuilder();
        HttpUrl base = HttpUrl.parse( host );
        if( base != null )
        {
            url.scheme( base.scheme() ).host( base.host() ).port( base.port() );
        }
        else
        {
            url.host( host );
        }
        return chain.proceed( request.newBuilder().url( url.build() ).build() );
    }
}
