/*
 * Declares form-encoded Retrofit endpoints for schedules, class records, a venue home page, and
 * booking or cancelling lessons. Every endpoint is scoped by brand_id and venue_id. Responses
 * arrive wrapped in DataResponse, and paged lists use ListData.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.response.CancelAppointmentResult
import com.ralnofen.lib_common.net.response.DataResponse
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.ListData
import com.ralnofen.lib_common.net.response.MakeAppointmentResult
import com.ralnofen.lib_common.net.response.VenueLessonData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LessonApi {

    /**
     * Int page values are sent as their decimal string form in the body. The paths have no leading
     * slash, so they resolve under the base URL's path.
     */
    @FormUrlEncoded
    @POST("course/api/cgetreservationlist")
    fun getMySchedules(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
        @Field("page_index") page_index: Int,
        @Field("page_size") page_size: Int,
    ): Observable<DataResponse<ListData<LessonInfo>>>

    @FormUrlEncoded
    @POST("course/api/cgetmyclassrecord")
    fun getLessonLogList(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
        @Field("page_index") page_index: Int,
        @Field("page_size") page_size: Int,
    ): Observable<DataResponse<ListData<LessonInfo>>>

    /**
     * Takes no paging fields and returns a single VenueLessonData rather than a ListData.
     */
    @FormUrlEncoded
    @POST("venue/api/cgethomepage")
    fun getVenueLessonList(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
    ): Observable<DataResponse<VenueLessonData>>

    @FormUrlEncoded
    @POST("course/api/caddreservation")
    fun makeLessonAppointment(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
        @Field("m_card_id") m_card_id: String,
        @Field("schedule_id") schedule_id: String,
    ): Observable<DataResponse<MakeAppointmentResult>>

    /**
     * Cancellation takes reservation_id, not the schedule_id that was used to book.
     */
    @FormUrlEncoded
    @POST("course/api/creservationcancel")
    fun cancelLessonAppointment(
        @Field("brand_id") brand_id: String,
        @Field("venue_id") venue_id: String,
        @Field("reservation_id") reservation_id: String,
    ): Observable<DataResponse<CancelAppointmentResult>>
}
