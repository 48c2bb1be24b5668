/*
 * Declares the Retrofit endpoints for login, logout, OTP login, token reissue, user info and
 * marketing-consent requests. Instances come from NetworkManager.getInstance, so which converter
 * decodes each response depends on the parsingType chosen there. All paths start with a slash,
 * which Retrofit resolves from the host root rather than below any path in the base URL.
 */
package com.valmefen.library.openid.token

import com.google.gson.JsonObject
import com.valmefen.library.openid.token.model.LoginOtp
import com.valmefen.library.openid.token.model.MktAgreeInfoResponse
import com.valmefen.library.openid.token.model.MktAgreeResult
import com.valmefen.library.openid.token.model.OpenIdResponse
import com.valmefen.library.openid.token.model.UserInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface OpenIdApiInterface {

    /**
     * Login, logout, OTP login and reissue share one shape: a JsonObject body, a caller-supplied
     * User-Agent header and an OpenIdResponse result.
     */
    @POST("/api/external/login")
    @Headers("Content-Type: application/json")
    fun login(@Header("User-Agent") userAgent: String, @Body obj: JsonObject): Call<OpenIdResponse>

    @POST("/api/external/logout")
    @Headers("Content-Type: application/json")
    fun logout(@Header("User-Agent") userAgent: String, @Body obj: JsonObject): Call<OpenIdResponse>

    @Headers("Content-Type: application/json")
    @POST("/api/external/loginOtp")
    fun otpLogin(@Header("User-Agent") userAgent: String, @Body obj: JsonObject): Call<OpenIdResponse>

    @Headers("Accept: application/json")
    @GET("/api/external/getLoginOtp")
    fun getOtp(@Header("User-Agent") userAgent: String, @Query("memNo") memNo: String): Call<LoginOtp>

    @POST("/api/external/reissue")
    @Headers("Content-Type: application/json")
    fun reissue(@Header("User-Agent") userAgent: String, @Body obj: JsonObject): Call<OpenIdResponse>

    /**
     * The accessToken is sent as the whole Authorization value, so any scheme prefix must already
     * be part of it.
     */
    @GET("/oauth/userinfo")
    fun userinfo(@Header("Authorization") accessToken: String): Call<UserInfoResponse>

    @FormUrlEncoded
    @POST("/api/external/getMktAgreeInfo")
    fun getMktAgreeInfo(
            @Field("uid") uid: String?,         // id 를 의미
            @Field("reqSite") reqSite: String, // invok siteDivCd 를 의미
            @Field("bg") bg: String
    ): Call<MktAgreeInfoResponse>

    @FormUrlEncoded
    @POST("/member/MemberSiteAgree.do")
    fun getMarkingAgreeSelect(
            @Field("_method") method: String,            // 필수1
            @Field("reqSite") reqSite: String,           // 필수2
            @Field("siteAgree") siteAgree: String,       // 필수3
            @Field("resultType") resultType: String,     // 필수4
            @Field("memNo") memNo: String,               // 필수5
            @Field("marketingYn") marketingYn: String,   // 필수6
            @Field("nextAction") nextAction: String      // 필수7
    ): Call<MktAgreeResult>

    /**
     * Same endpoint as the overload above plus the agreeYn_14 field; Kotlin picks this one when
     * eight arguments are given and the other when seven are given.
     */
    @FormUrlEncoded
    @POST("/member/MemberSiteAgree.do")
    fun getMarkingAgreeSelect(
            @Field("_method") method: String,
            @Field("reqSite") reqSite: String,
            @Field("siteAgree") siteAgree: String,
            @Field("resultType") resultType: String,
            @Field("memNo") memNo: String,
            @Field("marketingYn") marketingYn: String,
            @Field("agreeYn_14") agreeYn: String,
            @Field("nextAction") nextAction: String
    ): Call<MktAgreeResult>

}
