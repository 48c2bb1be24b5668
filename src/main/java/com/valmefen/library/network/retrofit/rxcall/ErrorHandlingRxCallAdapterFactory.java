/*
 * Decorates Retrofit's RxJava2 adapter. get asks mOriginal for an adapter and, when it gets one,
 * wraps it so that any Observable it builds turns its error into a RetrofitException. The wrapped
 * adapter still decides the response type and how the call runs.
 */
package com.valmefen.library.network.retrofit.rxcall;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava2CallAdapterFactory whose Observables end with a RetrofitException instead of the raw
 * error, so ResponseRxCallback can tell network, HTTP and unexpected failures apart.
 */
public class ErrorHandlingRxCallAdapterFactory extends CallAdapter.Factory
{
    private final RxJava2CallAdapterFactory mOriginal = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get( Type returnType, Annotation[] annotations, Retrofit retrofit )
    {
        CallAdapter<?, ?> adapter = mOriginal.get( returnType, annotations, retrofit );
        // null means the return type is not one the Rx factory handles, so Retrofit moves on to
        // the next factory.
        return adapter == null ? null : new RxCallAdapterWrapper<>( adapter );
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Object>
    {
        private final CallAdapter<R, ?> mWrapped;

        RxCallAdapterWrapper( CallAdapter<R, ?> wrapped )
        {
            mWrapped = wrapped;
        }

        @Override
        public Type responseType()
        {
            return mWrapped.responseType();
        }

        @Override
        public Object adapt( Call<R> call )
        {
            Object adapted = mWrapped.adapt( call );
            // Other Rx types, such as Single or Flowable, come back untouched, so their errors
            // keep their raw form.
            if( !( adapted instanceof Observable ) )
            {
                return adapted;
            }
            @SuppressWarnings( "unchecked" )
            Observable<Object> observable = (Observable<Object>) adapted;
            return observable.onErrorResumeNext( new Function<Throwable, ObservableSource<Object>>()
            {
                @Override
                public ObservableSource<Object> apply( Throwable throwable )
                {
                    // from passes an existing RetrofitException through unchanged, so an error is
                    // never wrapped twice.
                    return Observable.error( RetrofitException.from( throwable ) );
                }
            } );
        }
    }
}
