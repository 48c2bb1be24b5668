package com.valmefen.library.network.retrofit;

import retrofit2.Retrofit;

/**
 * What a call class supplies: its Retrofit and the service interface created from it.
 */
public interface RetrofitSettingInterface<T>
{
    Retrofit setRetrofit();

    Class<T> setService();
}
