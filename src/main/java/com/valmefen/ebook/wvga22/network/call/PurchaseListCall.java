/*
 * Groups the form POSTs for a member's purchased books: fetching a page of the list, deleting and
 * restoring entries, and saving download info. The first three go to MyPage.do and savaDownInfo
 * goes to Device.do; all of them carry the MEM_NO and PUID headers, and Gson parses the replies
 * into BookInfo, BookEdit or DownloadInfo. This class never reads its constants, so callers supply
 * every field value themselves.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.network.model.BookEdit;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.DownloadInfo;
import com.valmefen.ebook.wvga22.util.config.NetworkConfig;
import com.valmefen.library.network.retrofit.RetrofitConfig;
import com.valmefen.library.network.retrofit.rxcall.BaseRetrofitRxCall;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class PurchaseListCall extends BaseRetrofitRxCall<PurchaseListCall.Service> {
    public interface Service {
        /**
         * Every field is a String, paging numbers included, so callers must format PAGE and
         * PAGE_SIZE as text; Retrofit omits a field whose value is null, which lets fields such as
         * SET_PRD_NO or SERIES_NO be left out of the body.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/MyPage.do")
        Observable<BookInfo> getPurchaseList(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("PAGE_SIZE") String PAGE_SIZE,
                @Field("EB_VIEW_TP") String EB_VIEW_TP,
                @Field("EB_SALE_TP") String EB_SALE_TP,
                @Field("HIDDEN_YN") String HIDDEN_YN,
                @Field("PAGE") String PAGE,
                @Field("SORT_TYPE") String SORT_TYPE,
                @Field("SET_PRD_NO") String SET_PRD_NO,
                @Field("SERIES_NO") String SERIES_NO
        );

        /**
         * DEL_DATA is one string holding whatever set of entries the caller encodes into it; it is
         * sent only with form encoding applied.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/MyPage.do")
        Observable<BookEdit> delPurchaseBooks(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("DEL_DATA") String DEL_DATA,
                @Field("EB_VIEW_TP") String EB_VIEW_TP
        );

        @FormUrlEncoded
        @POST("/newbiscuit/MyPage.do")
        Observable<BookEdit> reStorePurchaseBook(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("STACK_NO") String STACK_NO,
                @Field("EB_FILE_NO") String EB_FILE_NO,
                @Field("EB_VIEW_TP") String EB_VIEW_TP
        );

        /**
         * Same host as the other requests but on the Device.do path; it shares the STACK_NO and
         * EB_FILE_NO pair with reStorePurchaseBook.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/Device.do")
        Observable<DownloadInfo> savaDownInfo(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("STACK_NO") String STACK_NO,
                @Field("EB_FILE_NO") String EB_FILE_NO
        );
    }

    public static final String PURCHASE_LIST_METHOD = "MyEBookListV2";
    public static final String PURCHASE_LIST_DEL_RESTORE_METHOD = "UpdateEbookViewTp";
    public static final String STYLE = "mobile";
    public static final String SAVE_DOWNLOAD_INFO = "SaveDownloadInfo";
    /**
     * Stored as an int, while the paging fields of getPurchaseList are Strings, so it has to be
     * turned into text, for example "10000", if it is passed there.
     */
    public static final int MAX_ITEMS_PER_REQUEST = 10000;

    @Override
    public Retrofit setRetrofit() {
        return new RetrofitConfig
                .Builder()
                .baseUrl(NetworkConfig.storeUrl("https://ebook-store.example"))
                .setReactive()
                .addConverter(GsonConverterFactory.create())
                .build();
    }

    @Override
    public Class<Service> setService() {
        return Service.class;
    }

}
