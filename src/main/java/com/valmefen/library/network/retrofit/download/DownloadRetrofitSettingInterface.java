package com.valmefen.library.network.retrofit.download;

import retrofit2.Retrofit;

/**
 * RetrofitSettingInterface for downloads: the Retrofit is built with the progress listener.
 */
public interface DownloadRetrofitSettingInterface<T>
{
    Retrofit setRetrofit(DownloadProgressListener downloadProgressListener);

    Class<T> setService();
}
