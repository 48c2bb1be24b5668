/*
 * Turns a Retrofit Call into a MyCall whose enqueue reports through one ResponseCallback method.
 * get checks the declared return type and builds a CallAdapter that records the body type and
 * wraps each Call in a MyCallAdapter together with Retrofit's callback executor. MyCallAdapter
 * forwards state queries and cancel to the wrapped Call. In enqueue it sorts the status code or
 * failure, then hands the chosen callback call to deliver, which runs it on that executor.
 */
package com.valmefen.library.network.retrofit.response;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts service methods that return MyCall&lt;T&gt;. The result goes to one ResponseCallback
 * method, on Retrofit's callback executor (the main thread on Android): 2xx success, 401
 * unauthenticated, other 4xx clientError, 5xx serverError, an IOException networkError, anything
 * else unexpectedError.
 */
public class ResponseHandlingCallAdapterFactory extends CallAdapter.Factory
{
    public interface ResponseCallback
    {
        void success( Response response );

        void networkError( IOException e );

        void unexpectedError( Throwable t );

        void serverError( Response response );

        void clientError( Response response );

        void unauthenticated( Response response );
    }

    @Override
    public CallAdapter<?, ?> get( Type returnType, Annotation[] annotations, Retrofit retrofit )
    {
        // Any other return type gets null, so Retrofit asks the next registered adapter factory.
        if( getRawType( returnType ) != MyCall.class )
        {
            return null;
        }
        // A raw MyCall gives no body type for the converters to target, so it is refused as soon
        // as the service method is set up.
        if( !( returnType instanceof ParameterizedType ) )
        {
            throw new IllegalStateException( "MyCall must have a generic type (e.g., MyCall<ResponseBody>)" );
        }
        // The upper bound of the first type argument: MyCall<ResponseBody> gives ResponseBody,
        // MyCall<? extends Foo> gives Foo. Retrofit picks the response converter for this type.
        final Type responseType = getParameterUpperBound( 0, (ParameterizedType) returnType );
        // Read once per service method and shared by every call this adapter wraps. It may be
        // null, and deliver handles that case.
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new CallAdapter<Object, MyCall<?>>()
        {
            @Override
            public Type responseType()
            {
                return responseType;
            }

            @Override
            public MyCall<Object> adapt( Call<Object> call )
            {
                return new MyCallAdapter<>( call, callbackExecutor );
            }
        };
    }

    static class MyCallAdapter<T> implements MyCall<T>
    {
        private final Call<T> mCall;
        private final Executor mCallbackExecutor;

        MyCallAdapter( Call<T> call, Executor callbackExecutor )
        {
            mCall = call;
            mCallbackExecutor = callbackExecutor;
        }

        @Override
        public boolean isExecuted()
        {
            return mCall.isExecuted();
        }

        @Override
        public boolean isCanceled()
        {
            return mCall.isCanceled();
        }

        @Override
        public void cancel()
        {
            mCall.cancel();
        }

        @Override
        public MyCall<T> clone()
        {
            // A Retrofit Call can be enqueued only once, so a repeat needs this fresh copy, which
            // keeps the same callback executor.
            return new MyCallAdapter<>( mCall.clone(), mCallbackExecutor );
        }

        @Override
        public void enqueue( final ResponseCallback callback )
        {
            mCall.enqueue( new Callback<T>()
            {
                @Override
                public void onResponse( Call<T> call, final Response<T> response )
                {
                    deliver( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int code = response.code();
                            // Order matters: 401 is tested before the 4xx range, or it would land
                            // in clientError. A code outside 200–599, such as 304, matches none of
                            // the ranges and goes to unexpectedError.
                            if( code >= 200 && code < 300 )
                            {
                                callback.success( response );
                            }
                            else if( code == 401 )
                            {
                                callback.unauthenticated( response );
                            }
                            else if( code >= 400 && code < 500 )
                            {
                                callback.clientError( response );
                            }
                            else if( code >= 500 && code < 600 )
                            {
                                callback.serverError( response );
                            }
                            else
                            {
                                callback.unexpectedError( new RuntimeException( "Unexpected response " + response ) );
                            }
                        }
                    } );
                }

                @Override
                public void onFailure( Call<T> call, final Throwable t )
                {
                    deliver( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // An IOException means the request failed on the way, for example no
                            // connection, a timeout or a cancelled call. Other throwables, such as
                            // a RuntimeException from a converter, go to unexpectedError.
                            if( t instanceof IOException )
                            {
                                callback.networkError( (IOException) t );
                            }
                            else
                            {
                                callback.unexpectedError( t );
                            }
                        }
                    } );
                }
            } );
        }

        private void deliver( Runnable runnable )
        {
            // With no executor, the callback runs on the thread where mCall reported its result,
            // not on the main thread.
            if( mCallbackExecutor != null )
            {
                mCallbackExecutor.execute( runnable );
            }
            else
            {
                runnable.run();
            }
        }
    }
}
