/*
 * Defines the single form POST that sends terminal and app details to TerminalOzInterface.do and
 * returns the raw response body as a String, plus constant values for its fields. The overridden
 * hooks give BaseRetrofitRxCall the service interface and a Retrofit built on the store URL.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.util.config.NetworkConfig;
import com.valmefen.library.network.retrofit.RetrofitConfig;
import com.valmefen.library.network.retrofit.rxcall.BaseRetrofitRxCall;
import com.valmefen.library.network.util.ToStringConverterFactory;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class InitCall extends BaseRetrofitRxCall<InitCall.Service> {
    public interface Service {
        /**
         * The path has no leading '/', so it is appended to the base URL's path instead of
         * replacing it; the int fields are sent as their decimal text.
         */
        @FormUrlEncoded
        @POST("ebook/TerminalOzInterface.do")
        Observable<String> init(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("ebViewTp") String ebViewTp,
                @Field("terminalMdNo") String terminalMdNo,
                @Field("osType") String osType,
                @Field("osMinVersion") int osMinVersion,
                @Field("appVersion") int appVersion
        );
    }

    public static final String INIT_METHOD = "OZ7007";
    public static final String OS_TYPE = "A";
    public static final String EB_VIEW_TP = "S";
    public static final int OS_MIN_VERSION = 14;

    @Override
    public Retrofit setRetrofit() {
        // Retrofit asks converters in the order they were added, and Gson's factory accepts any
        // type, so the string converter must stay first or the String response of init would be
        // handed to Gson.
        return new RetrofitConfig
                .Builder()
                .baseUrl(NetworkConfig.storeUrl("https://ebook-store.example"))
                .setReactive()
                .addConverter(new ToStringConverterFactory())
                .addConverter(GsonConverterFactory.create())
                .build();
    }

    @Override
    public Class<Service> setService() {
        return Service.class;
    }

}
