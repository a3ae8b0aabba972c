/*
 * Declares Retrofit endpoints for the user's brand and venue info, member cards, personal center,
 * nickname editing and feedback.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.response.BrandInfo
import com.ralnofen.lib_common.net.response.CardInfo
import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.DataResponse
import com.ralnofen.lib_common.net.response.UserCenterInfo

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * These paths lack a leading slash, so each resolves beneath the path of the base URL that builds
 * this service.
 */
interface UserApi {

    /**
     * 获取场馆信息
     */
    @POST("passport/api/cgetuserbrandvenueinfo")
    fun getUserBrandInfo(): Observable<DataResponse<ArrayList<BrandInfo>>>

    /**
     * 获取我的卡片列表
     */
    @FormUrlEncoded
    @POST("mcard/api/cgetmcard")
    fun getUserCardList(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
    ): Observable<DataResponse<List<CardInfo>>>

    @POST("course/api/cgetpersonalcenter")
    fun getUserCenterInfo(): Observable<DataResponse<UserCenterInfo>>

    @FormUrlEncoded
    @POST("course/api/ceditmembername")
    fun editNickName(@Field("name") name: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("others/api/caddfeedback")
    fun postFeedback(@Field("feedback_text") feedback_text: String): Observable<CommonResponse>
}
