/*
 * Declares Retrofit endpoints for SMS codes, file upload and visitor tokens. The visitor token is
 * offered both as an Observable and as a plain Call, for callers that do not use RxJava.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.LoginResponse
import com.ralnofen.lib_common.net.response.UploadFileResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiServiceCollege {
    @FormUrlEncoded
    @POST("/passport/api/csendcodeforlogin")
    fun getVerifyCode(
        @Field("phone") phone: String,
        @Field("sms_token") sms_token: String,
        @Field("timestamp") timestamp: String
    ): Observable<CommonResponse>

    @Multipart
    @POST("common/uploadFile")
    fun postCommonUploadFile(
        @Part multipart: MultipartBody.Part
    ): Observable<UploadFileResponse>

    @FormUrlEncoded
    @POST("auth/tourist")
    fun getVisitorToken(
        @Field("device_id") device_id: String
    ): Observable<LoginResponse>

    /**
     * Sends the same request as getVisitorToken. The Call can be run synchronously with execute()
     * or queued with enqueue(), and each Call instance can be executed only once.
     */
    @FormUrlEncoded
    @POST("auth/tourist")
    fun getVisitorTokenCall(
        @Field("device_id") device_id: String
    ): Call<LoginResponse>

}
