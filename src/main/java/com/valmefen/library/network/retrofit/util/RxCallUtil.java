package com.valmefen.library.network.retrofit.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxCallUtil
{
    /**
     * The request runs on the io scheduler and the result is delivered on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers()
    {
        return new ObservableTransformer<T, T>()
        {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream)
            {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Only the subscription moves to io: the body is written to the file there, and
     * DownloadResponseRxCallback moves delivery to the main thread itself.
     */
    public static <T> ObservableTransformer<T, T> applyDownloadSchedulers()
    {
        return new ObservableTransformer<T, T>()
        {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream)
            {
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }
}
