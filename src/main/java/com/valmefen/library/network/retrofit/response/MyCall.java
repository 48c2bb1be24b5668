package com.valmefen.library.network.retrofit.response;

/**
 * A Retrofit call whose result is sorted for a ResponseCallback (see
 * ResponseHandlingCallAdapterFactory). Service methods return MyCall&lt;T&gt; to use it.
 */
public interface MyCall<T>
{
    boolean isExecuted();

    boolean isCanceled();

    void cancel();

    MyCall<T> clone();

    void enqueue( ResponseHandlingCallAdapterFactory.ResponseCallback callback );
}
