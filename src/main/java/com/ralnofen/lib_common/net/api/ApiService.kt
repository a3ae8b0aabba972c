/*
 * Declares Retrofit endpoints for SMS-code login, file upload and version checks. Each method
 * returns a cold RxJava Observable, so no request is sent until a caller subscribes, and no
 * threading is applied here.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse
import com.ralnofen.lib_common.net.response.LoginResponse
import com.ralnofen.lib_common.net.response.UploadFileResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /**
     * Fields go in a form-encoded body. The leading slash makes the path resolve from the host
     * root, which drops any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/passport/api/csendcodeforlogin")
    fun getVerifyCode(
        @Field("phone") phone: String,
        @Field("sms_token") sms_token: String,
        @Field("timestamp") timestamp: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("/passport/api/cloginxyoga")
    fun getCodeLogin(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("area_code") area_code: String
    ): Observable<LoginResponse>

    /**
     * Without a leading slash, this path resolves under the base URL's own path.
     */
    @Multipart
    @POST("common/uploadFile")
    fun postCommonUploadFile(
        @Part multipart: MultipartBody.Part
    ): Observable<UploadFileResponse>

    @POST("/common/api/cxyogagetversion")
    fun getUpdateInfo(): Observable<DownLoadInfoResponse>

}
