/*
 * Declares the Retrofit interface for registering, removing, setting up and checking a device, and
 * hands it to BaseRetrofitRxCall through the two overridden hooks, together with a Retrofit
 * instance that parses replies with Gson. Every request is a form POST to the same Device.do path,
 * so the server can tell them apart only by the _method field the caller passes. Member identity
 * travels in the MEM_NO and PUID headers, plus MEM_ID for two of the calls, and each reply is
 * parsed into DeviceAuthResponse.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.util.config.NetworkConfig;
import com.valmefen.library.network.retrofit.RetrofitConfig;
import com.valmefen.library.network.retrofit.rxcall.BaseRetrofitRxCall;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class DeviceAuthCall extends BaseRetrofitRxCall<DeviceAuthCall.DeviceAuthService> {
    /**
     * Each path starts with '/', so Retrofit resolves it from the host root and drops any path the
     * store base URL may carry.
     */
    public interface DeviceAuthService {
        /**
         * Only this request sets Content-Type itself; Retrofit lets this header replace the form
         * default, so the UTF-8 charset is declared for text fields such as NICK_NM.
         */
        @FormUrlEncoded
        @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/newbiscuit/Device.do")
        Observable<DeviceAuthResponse> deviceRegist(
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("TERM_TYPE") String TERM_TYPE,
                @Field("NICK_NM") String NICK_NM,
                @Field("APP_VER") String APP_VER,
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID);

        @FormUrlEncoded
        @POST("/newbiscuit/Device.do")
        Observable<DeviceAuthResponse> deleteDevice(
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Header("MEM_NO") String MEM_NO,
                @Header("MEM_ID") String MEM_ID,
                @Header("PUID") String PUID);

        @FormUrlEncoded
        @POST("/newbiscuit/Device.do")
        Observable<DeviceAuthResponse> registDeviceInitInfo(
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID);

        /**
         * Takes the same parameters as registDeviceInitInfo; the two differ only in the _method
         * value the caller sends.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/Device.do")
        Observable<DeviceAuthResponse> myDeviceCheck(
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID);

        /**
         * Like myDeviceCheck, but it also sends the MEM_ID header, as deleteDevice does.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/Device.do")
        Observable<DeviceAuthResponse> myDeviceCheckOpenId(
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Header("MEM_NO") String MEM_NO,
                @Header("MEM_ID") String MEM_ID,
                @Header("PUID") String PUID);

    }

    @Override
    public Retrofit setRetrofit() {
        // The literal address is handed to NetworkConfig.storeUrl, which decides the base URL
        // actually used; Gson is the only converter because every response here is a model class
        // rather than a raw String.
        return new RetrofitConfig
                .Builder()
                .baseUrl(NetworkConfig.storeUrl("https://ebook-store.example"))
                .setReactive()
                .addConverter(GsonConverterFactory.create())
                .build();
    }

    @Override
    public Class<DeviceAuthService> setService() {
        return DeviceAuthService.class;
    }
}
