package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for Stetho's OkHttp interceptor (com.facebook.stetho:stetho-okhttp3, not served): the
 * real one reports each request to Chrome DevTools; with no DevTools here it passes the request on
 * unchanged.
 */
public class StethoInterceptor implements Interceptor
{
    @Override
    public Response intercept( Chain chain ) throws IOException
    {
        return chain.proceed( chain.request() );
    }
}
