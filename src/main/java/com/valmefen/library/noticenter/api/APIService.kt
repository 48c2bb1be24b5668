/*
 * Declares the push server endpoints for device registration, message listing and badge counts as
 * Retrofit calls, each returning an RxJava Observable that issues its HTTP request when
 * subscribed. Paths begin with a slash, so Retrofit resolves them from the host root and drops any
 * path in the base URL. Parameters marked encoded are inserted as given, so callers must pass
 * values that are already URL-safe.
 */
package com.valmefen.library.noticenter.api

import com.valmefen.library.noticenter.model.ResponsePushBadge
import com.valmefen.library.noticenter.model.ResponsePushDevice
import com.valmefen.library.noticenter.model.ResponsePushMessage
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface APIService {
    /**
     * Sends a form body; the appId goes both into the path and into the app_id field.
     */
    @FormUrlEncoded
    @POST("/v1/device/{appId}")
    fun registPushDevice(
        @Path("appId") appId_path: String
        , @Field("app_id") appId: String
        , @Field("dev_id") devId: String
        , @Field("push_key") pushKey: String
        , @Field("os") os: String
        , @Field("push_cfg") pushCfg: String
        , @Field("mem_no") memNo: String
        , @Field("app_ver") appVer: String
        , @Field("os_ver") osVer: String
        , @Field("model") model: String
    ): Observable<ResponsePushDevice>

    /**
     * deviceId is encoded = true, so reserved characters in it are not escaped and may change the
     * path.
     */
    @GET("/v1/device/{appId}/{deviceId}")
    fun getPushDevice(
        @Path("appId") appId_path: String
        , @Path(value = "deviceId", encoded = true) deviceId: String
    ): Observable<ResponsePushDevice>

    /**
     * A null memNo is left out of the form body, since Retrofit skips null Field values.
     */
    @FormUrlEncoded
    @PATCH("/v1/device/{appId}/{deviceId}")
    fun editPushDevice(
        @Path("appId") appId_path: String
        , @Path(value = "deviceId", encoded = true) deviceId: String
        , @Field("app_id") appId: String
        , @Field("push_key") pushKey: String
        , @Field("os") os: String
        , @Field("push_cfg") pushCfg: String
        , @Field("mem_no") memNo: String?
        , @Field("app_ver") appVer: String
        , @Field("os_ver") osVer: String
        , @Field("model") model: String
    ): Observable<ResponsePushDevice>

    @POST("/v1/device/{appId}/{deviceId}")
    fun deletePushDevice(
        @Path("appId") appId_path: String
        , @Path(value = "deviceId", encoded = true) deviceId: String
    ): Observable<ResponsePushDevice>

    /**
     * Unlike the device calls, deviceId here is escaped normally, so it is passed raw.
     */
    @GET("/v1/message/{appId}/{deviceId}")
    fun pushMessageList(
        @Path("appId") appId_path: String
        , @Path("deviceId") deviceId_path: String
        , @Query("mem_no") memNo: String
        , @Query("page") page: Int
        , @Query("limit") limit: Int
    ): Observable<ResponsePushMessage>

    /**
     * appId, msgId and mem_no skip escaping here, while deviceId is escaped.
     */
    @GET("/v1/message/{appId}/{deviceId}/{msgId}")
    fun pushMessageDetail(
        @Path(value = "appId", encoded = true) appId: String
        , @Path("deviceId") deviceId: String
        , @Path(value = "msgId", encoded = true) msgId: String
        , @Query(value = "mem_no", encoded = true) memNo: String
    ): Observable<ResponsePushMessage>

    /**
     * The CONNECT_TIMEOUT value travels as an ordinary request header on this call only.
     */
    @Headers("CONNECT_TIMEOUT:5000")
    @GET("/v1/badge/{appId}/{deviceId}")
    fun badgeCount(
        @Path("appId") appId: String
        , @Path("deviceId") deviceId: String
        , @Query(value = "mem_no", encoded = true) memNo: String
    ): Observable<ResponsePushBadge>

    @FormUrlEncoded
    @PATCH("/v1/badge/{appId}/{deviceId}")
    fun badgeReadAll(
        @Path("appId") appId: String
        , @Path("deviceId") deviceId: String
        , @Field("mem_no") memNo: String
    ): Observable<ResponsePushBadge>

    /**
     * Marks one group read; badgeReadAll above sends the same form without a groupId segment.
     */
    @FormUrlEncoded
    @PATCH("/v1/badge/{appId}/{deviceId}/{groupId}")
    fun badgeRead(
        @Path("appId") appId: String
        , @Path("deviceId") deviceId: String
        , @Path(value = "groupId", encoded = true) groupId: String
        , @Field("mem_no") memNo: String
    ): Observable<ResponsePushBadge>
}
