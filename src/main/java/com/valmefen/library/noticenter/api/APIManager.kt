/*
 * Builds one Retrofit client, with Gson conversion and RxJava 2 adapting, when APIManager is first
 * used; service is the APIService proxy created from it. The ebook.push.url system property sets
 * the base URL, else a fixed default applies.
 */
package com.valmefen.library.noticenter.api

import com.valmefen.library.noticenter.util.isDebug
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object APIManager {
    /**
     * Lazy so that create runs only after retrofit, declared below, has been initialized.
     */
    val service: APIService by lazy {
        retrofit.create(APIService::class.java)
    }

    private val retrofit: Retrofit = run {
        val okHttpClient = OkHttpClient().newBuilder()
        // BODY level logs full request and response bodies, so it is added only when isDebug is
        // true.
        if (isDebug) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpClient.addInterceptor(loggingInterceptor)
        }

        val retrofitBuilder = Retrofit.Builder()
            .client(okHttpClient.build())
            .baseUrl(System.getProperty("ebook.push.url", "https://ntfc.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        retrofitBuilder.build()
    }
}
