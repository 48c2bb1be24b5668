package com.valmefen.library.network.retrofit;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.valmefen.library.network.retrofit.cookie.PersistentCookieStore;
import com.valmefen.library.network.retrofit.download.DownloadProgressListener;
import com.valmefen.library.network.retrofit.response.ResponseHandlingCallAdapterFactory;
import com.valmefen.library.network.retrofit.rxcall.ErrorHandlingRxCallAdapterFactory;
import com.valmefen.library.network.retrofit.util.DownloadProgressInterceptor;
import com.valmefen.library.network.retrofit.util.HostSelectionInterceptor;
import com.valmefen.library.network.util.DLog;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds a Retrofit whose OkHttp client carries the configured headers, cookies, timeouts and
 * interceptors. The static host selection field is shared by every Builder, so the latest build()
 * that sets it decides its value.
 */
public class RetrofitConfig
{
    /**
     * Platform user agent from the "http.agent" system property; null when that property is unset.
     */
    public static final String ANDROID_DEFAULT_USER_AGENT = System.getProperty( "http.agent" );
    private static final String USER_AGENT_HEADER_KEY     = "User-Agent";
    private static HostSelectionInterceptor sHostSelectionIntercepter;

    /**
     * Null until some build() has run on a Builder that called setChangeBaseUrl().
     */
    public static HostSelectionInterceptor getHostSelectionInterceptor()
    {
        return sHostSelectionIntercepter;
    }

    public static class Builder
    {
        /**
         * Decides in build() which default call adapter is added: the Rx error-handling one or the
         * response-handling one.
         */
        private boolean                mIsReactive        = false;
        private Retrofit.Builder       mRetrofitBuilder   = new Retrofit.Builder();
        private OkHttpClient.Builder   mOkHttpBuilder     = new OkHttpClient.Builder();
        /**
         * Keys are case-sensitive, so "User-Agent" and "user-agent" are separate entries, but only
         * one of them is sent.
         */
        private Map<String, String>    mHeaders           = new HashMap<>();
        private HostSelectionInterceptor mHostSelectionIntercepter;
        private DownloadProgressInterceptor mDownloadProgressInterceptor;
        private boolean isShowLog = false;

        public Builder isShowLog()
        {
            isShowLog = true;
            return this;
        }

        /**
         * <PRE>
         *      String 형식으로 base url을 입력한다.
         *
         * Parameter :
         *          @param url - String type이 base url
         *
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder baseUrl( @Nonnull String url )
        {
            mRetrofitBuilder.baseUrl( url );
            return this;
        }

        /**
         * <PRE>
         *      Reactive / Rx build 하는 경우 반드시 호출 해주어야 함..
         *
         * Parameter :
         *
         * Return :
         *
         * </PRE>
         */
        public Builder setReactive()
        {
            mIsReactive = true;
            return this;
        }

        /**
         * <PRE>
         *      Json or Xml converter 설정
         *
         * Parameter :
         *          @param factory - converter factory
         *                              {@link retrofit2.converter.gson.GsonConverterFactory} or Custom
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder addConverter( Converter.Factory factory )
        {
            mRetrofitBuilder.addConverterFactory( factory );
            return this;
        }

        /**
         * <PRE>
         *      CallAdapter Factory
         *
         * Parameter :
         *          @param factory - CallAdapter
         *
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder addCallAdapter( CallAdapter.Factory factory )
        {
            mRetrofitBuilder.addCallAdapterFactory( factory );
            return this;
        }

        /**
         * <PRE>
         *      Header key, value 입력
         *
         * Parameter :
         *          @param key
         *          @param value
         *
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder addHeader( String key, String value )
        {
            mHeaders.put( key, value );
            return this;
        }

        /**
         * <PRE>
         *      Map type Header key, value 입력
         *
         * Parameter :
         *          @param headers - key, value
         *
         * Return :
         *           Builder
         * </PRE>
         */
        public Builder addHeaders( Map headers )
        {
            // Raw Map: every key and value must be a String, or the header interceptor throws
            // ClassCastException when it reads the entry at request time.
            mHeaders.putAll( headers );
            return this;
        }

        /**
         * <PRE>
         *      User-Agent 헤더 값을 추가한다.
         *
         * Parameter :
         *          @param userAgent - user-agent value
         *
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder setUserAgent( String userAgent )
        {
            // Uses the same map key as addHeader("User-Agent", ...), so whichever call comes last
            // wins.
            mHeaders.put( USER_AGENT_HEADER_KEY, userAgent );
            return this;
        }

        /**
         * <PRE>
         *      Cookie를 자동으로 관리한다.
         *
         * Parameter :
         *          @param context - context
         *
         * Return :
         *
         * </PRE>
         */
        public Builder setCookieManager( Context context )
        {
            PersistentCookieStore enhancedCookieStore = new PersistentCookieStore( context );
            // ACCEPT_ALL keeps cookies from any host, persisted through PersistentCookieStore.
            // Calling this again replaces the cookie jar.
            CookieManager cookieManager = new CookieManager( enhancedCookieStore, CookiePolicy.ACCEPT_ALL );
            mOkHttpBuilder.cookieJar( new JavaNetCookieJar( cookieManager ) );

            return this;
        }

        /**
         * <PRE>
         *      Set Connection, Write, read timeout
         *
         * Parameter :
         *          @param connectTimeout - connection timeout
         *          @param writeTimeout - write timeout
         *          @param readTimeout - read timeout
         *
         * Return :
         *          Builder
         * </PRE>
         */
        public Builder setTimeout( int connectTimeout, int writeTimeout, int readTimeout )
        {
            // All three values are in seconds. 0 means no timeout, and a negative value makes
            // OkHttp throw IllegalArgumentException.
            mOkHttpBuilder.connectTimeout( connectTimeout, TimeUnit.SECONDS );
            mOkHttpBuilder.writeTimeout( writeTimeout, TimeUnit.SECONDS );
            mOkHttpBuilder.readTimeout( readTimeout, TimeUnit.SECONDS );

            return this;
        }

        /**
         * <PRE>
         *      Base url을 런타임에서 변경한다.
         *
         * Parameter :
         *
         * Return :
         *
         * </PRE>
         */
        public Builder setChangeBaseUrl()
        {
            // Each call adds one more interceptor. Only the one from the latest call is published
            // through getHostSelectionInterceptor() at build().
            mHostSelectionIntercepter = new HostSelectionInterceptor();
            mOkHttpBuilder.addInterceptor( mHostSelectionIntercepter );

            return this;
        }

        /**
         * <PRE>
         *      Downlod Progress 를 보여준다.
         *
         * Parameter :
         *
         * Return :
         *
         * </PRE>
         */
        public Builder addDownloadProgress(DownloadProgressListener listener)
        {
            mDownloadProgressInterceptor = new DownloadProgressInterceptor(listener);
            return this;
        }

        /**
         * <PRE>
         *      Retrofit 객체를 생성한다.
         *
         * Parameter :
         *
         * Return :
         *
         * </PRE>
         */
        public Retrofit build()
        {
            // A Builder without setChangeBaseUrl() leaves the previously published interceptor in
            // place.
            if( mHostSelectionIntercepter != null )
            {
                sHostSelectionIntercepter = mHostSelectionIntercepter;
            }

            // These are added after any factory from addCallAdapter(). Retrofit asks factories in
            // insertion order, so adapters the caller supplied take precedence over these
            // defaults.
            if( mIsReactive )
            {
                addCallAdapter( new ErrorHandlingRxCallAdapterFactory() );
            }
            else
            {
                addCallAdapter( new ResponseHandlingCallAdapterFactory() );
            }

            if( !mHeaders.isEmpty() )
            {
                // This network interceptor runs for every request sent on the wire, including each
                // redirect and retry. mHeaders is read per request, not copied here, so later
                // addHeader calls on this Builder also reach the built client.
                mOkHttpBuilder.addNetworkInterceptor( new Interceptor()
                {
                    @Override
                    public Response intercept( Chain chain ) throws IOException
                    {
                        Request originRequest = chain.request();

                        Request.Builder builder = originRequest.newBuilder();
                        //기존 헤더들을 대입합니다.
                        builder.headers( originRequest.headers() );

                        for( Map.Entry<String, String> entry : mHeaders.entrySet() )
                        {
                            // header replaces any value already on the request for this name.
                            builder.header( entry.getKey(), entry.getValue() );
                        }

                        Request newRequest = builder.build();

                        return chain.proceed( newRequest );
                    }
                } );
            }

            DLog.showLog( isShowLog );

            if(isShowLog)
            {
                // As a network interceptor, Stetho sees the request as sent, including the headers
                // OkHttp adds itself.
                mOkHttpBuilder.addNetworkInterceptor( new StethoInterceptor() );

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // BODY level reads whole request and response bodies into memory to log them.
                logging.setLevel( HttpLoggingInterceptor.Level.BODY );

                mOkHttpBuilder.addInterceptor( logging );
            }

            if(mDownloadProgressInterceptor != null)
            {
                // Added last, so it is the innermost application interceptor, below host selection
                // and logging.
                mOkHttpBuilder.addInterceptor(mDownloadProgressInterceptor);
            }

            // The client is fixed here. Later Builder changes affect only later build() calls,
            // except headers as noted above.
            mRetrofitBuilder.client( mOkHttpBuilder.build() );

            return mRetrofitBuilder.build();
        }

    }
}
