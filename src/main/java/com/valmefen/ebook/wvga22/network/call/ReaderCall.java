/*
 * Collects the reader's server calls: a validity check posted to a URL chosen for each call, and
 * fetching, saving and updating the last-read page at Device.do. setRetrofit builds a Retrofit
 * that rewrites hosts and, as a side effect, writes the store address into the interceptor reached
 * through RetrofitConfig's static getter, so every other user of that interceptor sees the same
 * host. checkPeriod returns a raw String, and Gson parses the other responses into model classes.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.network.model.BaseModel;
import com.valmefen.ebook.wvga22.network.model.BookSyncInfo;
import com.valmefen.ebook.wvga22.network.model.DownloadInfo;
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
import retrofit2.http.Url;

public class ReaderCall extends BaseRetrofitRxCall<ReaderCall.Service> {

    public interface Service {
        @FormUrlEncoded
        @POST
        Observable<String> checkPeriod(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Url String URL,
                @Field("CMD") String CMD,
                @Field("STACK_SEQ") String STACK_SEQ
        );

        /**
         * Absolute URLs here ignore the base URL; only the host interceptor set up in setRetrofit
         * moves these three requests.
         */
        @FormUrlEncoded
        @POST("https://ebook-store.example/newbiscuit/Device.do")
        Observable<BookSyncInfo> getLastPage(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("STACK_NO") String STACK_NO,
                @Field("EB_FILE_NO") String EB_FILE_NO
        );

        @FormUrlEncoded
        @POST("https://ebook-store.example/newbiscuit/Device.do")
        Observable<BaseModel> saveLastPage(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("stackNo") String STACK_NO,
                @Field("ebFileNo") String EB_FILE_NO,
                @Field("fileVer") String FILE_VER,
                @Field("fileSeq") int FILE_SEQ,
                @Field("totalPageCnt") int TOTAL_PAGE_NO,
                @Field("readPageCnt") int LAST_PAGE_NO,
                @Field("currDeviceXml") String CURRENT_DEVICE_XML
        );

        /**
         * READ_DATE is passed as a ready-made string; this interface applies no date format of its
         * own.
         */
        @FormUrlEncoded
        @POST("https://ebook-store.example/newbiscuit/Device.do")
        Observable<DownloadInfo> updateLastRead(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("STACK_NO") String STACK_NO,
                @Field("EB_FILE_NO") String EB_FILE_NO,
                @Field("READ_DATE") String READ_DATE,
                @Field("TERM_TP") String TERM_TP
        );
    }

    public static final String BISCUIT_EBOOK_VALIDATE = "BISCUIT_EBOOK_VALIDATE";

    public static final String UPDATE_LAST_READ_METHOD = "SyncLastPage";
    public static final String SAVE_LAST_PAGE = "SaveLastPage";
    public static final String GET_LAST_PAGE = "GetLastPageSync";
    public static final String STYLE = "mobile";

    @Override
    public Retrofit setRetrofit() {
        // The host comes from NetworkConfig only when setRetrofit runs, not on each request, so a
        // store setting changed later is passed on only when setRetrofit runs again.
        Retrofit retrofit = new RetrofitConfig
                .Builder()
                .baseUrl("https://ebook-store.example")
                .setReactive()
                .setChangeBaseUrl()
                .addConverter(new ToStringConverterFactory())
                .addConverter(GsonConverterFactory.create())
                .build();
        // Every request, the absolute URLs too (the three Device.do requests, checkPeriod's @Url),
        // follows the store setting through the host interceptor; unset, they go where they name.
        RetrofitConfig.getHostSelectionInterceptor().setHost(NetworkConfig.storeUrl(null));
        return retrofit;
    }

    @Override
    public Class<Service> setService() {
        return Service.class;
    }
}
