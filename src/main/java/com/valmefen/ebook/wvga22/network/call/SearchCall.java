/*
 * Defines the book search request and two cart requests, and supplies them through the base class
 * hooks with a Retrofit on the store URL that parses replies with Gson. Search posts to
 * /newmobile/shop/search.do without member headers, while the cart check and the cart addition
 * post to Order.do with MEM_NO and PUID.
 */
package com.valmefen.ebook.wvga22.network.call;

import com.valmefen.ebook.wvga22.network.model.AddBookCart;
import com.valmefen.ebook.wvga22.network.model.HasBookCart;
import com.valmefen.ebook.wvga22.network.model.SearchResult;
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

public class SearchCall extends BaseRetrofitRxCall<SearchCall.Service> {
    public interface Service {
        /**
         * The query field is marked encoded, so Retrofit sends it unchanged; the caller must
         * percent-encode it, or a raw '&' or '=' in the search text would split the form body.
         */
        @FormUrlEncoded
        @POST("/newmobile/shop/search.do")
        Observable<SearchResult> getSearchList(
                @Field("_method") String _method,
                @Field("searchcategory") String searchcategory,
                @Field("pagesz") int pagesz,
                @Field(value = "query", encoded = true) String query,
                @Field("pagesn") int pagesn
        );

        /**
         * hasBookCart and addBookCart take identical arguments and use the same path; only the
         * caller's _method value and the response type, HasBookCart or AddBookCart, tell them
         * apart.
         */
        @FormUrlEncoded
        @POST("/newbiscuit/Order.do")
        Observable<HasBookCart> hasBookCart(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("PRD_NO") String PRD_NO,
                @Field("PRD_QTY") int PRD_QTY
        );

        @FormUrlEncoded
        @POST("/newbiscuit/Order.do")
        Observable<AddBookCart> addBookCart(
                @Header("MEM_NO") String MEM_NO,
                @Header("PUID") String PUID,
                @Field("_method") String _method,
                @Field("_style") String _style,
                @Field("PRD_NO") String PRD_NO,
                @Field("PRD_QTY") int PRD_QTY
        );
    }

    public static final String SEARCHCATEGORY = "ebook";
    public static final String STYLE = "mobile";
    public static final String ADD_CART_METHOD = "AddCart";
    public static final String HAS_CART_METHOD = "HasCartProduct";
    public static final int MAX_ITEMS_PER_REQUEST = 20;
    public static final String SEARCH_LIST_METHOD = "totalBookSearch";

    @Override
    public Retrofit setRetrofit() {
        // These are the same builder steps as the other store calls; there is no String converter
        // because every response here is a Gson model.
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
