/*
 * Calls the Google Cloud Translation v2 endpoint with a form POST and parses the JSON reply into
 * TranslateData. The base URL is fixed instead of coming from NetworkConfig, and the API key is
 * sent in the form body with each call.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.network.model.TranslateData;
import com.valmefen.library.network.retrofit.RetrofitConfig;
import com.valmefen.library.network.retrofit.rxcall.BaseRetrofitRxCall;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TranslateCall extends BaseRetrofitRxCall<TranslateCall.TranslateService> {
    public static final String FORMAT_TEXT = "text";
    public static final String TARGET_LANGUAGE = "ko";

    public interface TranslateService {
        @FormUrlEncoded
        @POST("language/translate/v2")
        Observable<TranslateData> translate(
                @Field("key") String key,
                @Field("target") String target,
                @Field("q") String q,
                @Field("format") String format
        );
    }

    @Override
    public Retrofit setRetrofit() {
        return new RetrofitConfig
                .Builder()
                .baseUrl("https://translation.googleapis.com/")
                .setReactive()
                .addConverter(GsonConverterFactory.create())
                .build();
    }

    @Override
    public Class<TranslateService> setService() {
        return TranslateService.class;
    }
}
