/*
 * Creates Retrofit clients for OpenIdApiInterface against a given host, sharing one OkHttp builder
 * whose timeouts and optional body logging are set once, when the object is first used. Each
 * getInstance call builds a fresh OkHttpClient and Retrofit from that builder, then picks
 * converters and call adapters by parsingType. The debug flag in OpenIdTokenConfig is read only in
 * the init block, so it must be set before NetworkManager is first touched for logging to be
 * enabled.
 */
package com.valmefen.library.openid.network

import com.valmefen.library.openid.DLog
import com.valmefen.library.openid.token.OpenIdApiInterface
import com.valmefen.library.openid.token.OpenIdTokenConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

object NetworkManager {

    /**
     * Shared across calls: every getInstance builds a new client from it, so settings made here
     * apply to all clients.
     */
    private val okHttpBuilder = OkHttpClient().newBuilder()

    /* HTTP Request timeout in seconds */
    init {
        okHttpBuilder.connectTimeout(90, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(45, TimeUnit.SECONDS)
        okHttpBuilder.readTimeout(45, TimeUnit.SECONDS)

        /* http 헤더 로깅 */
        if (OpenIdTokenConfig.isDebug) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpBuilder.addInterceptor(interceptor)
        }
    }

    /**
     * 네트워크 매니저
     * @param endpoint
     * @param parsingType 1:json, 2:xml, 3:string
     * @return OpenIdApiInterface
     */
    fun getInstance(endpoint: String, parsingType: Int): OpenIdApiInterface {
        DLog.d("NetworkManager $parsingType, endpoint = $endpoint")

        val retrofitBuilder = with(Retrofit.Builder()) {
            this.client(okHttpBuilder.build())
            // ebook.login.url points the login hosts at another server (e.g. a local one)
            this.baseUrl(System.getProperty("ebook.login.url") ?: endpoint)

            // An unknown parsingType, such as 0 or 4, falls back to the XML converter. The string
            // type adds only the RxJava2 call adapter and no converter.
            when (parsingType) {
                CONVERT_TYPE_JSON -> {
                    this.addConverterFactory(GsonConverterFactory.create())
                    this.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                }
                CONVERT_TYPE_XML -> this.addConverterFactory(SimpleXmlConverterFactory.create())
                CONVERT_TYPE_STRING -> this.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                else -> this.addConverterFactory(SimpleXmlConverterFactory.create())
            }
            this
        }
        val retrofit = retrofitBuilder.build()
        return retrofit.create(OpenIdApiInterface::class.java)
    }

    /* API 연결 Type */
    const val CONVERT_TYPE_JSON = 1
    const val CONVERT_TYPE_XML = 2
    const val CONVERT_TYPE_STRING = 3
}
