/*
 * Wraps LessonApi in one shared client. Every method passes its arguments through unchanged, runs
 * the request on the RxJava IO scheduler and delivers results on the Android main thread. Callers
 * start the request by subscribing to the returned Observable.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.response.CancelAppointmentResult
import com.ralnofen.lib_common.net.response.DataResponse
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.ListData
import com.ralnofen.lib_common.net.response.MakeAppointmentResult
import com.ralnofen.lib_common.net.response.VenueLessonData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LessonClient private constructor() {

    companion object {
        /**
         * Created eagerly when the companion object is first loaded, so the service proxy below is
         * built once and shared by all callers.
         */
        val INSTANCE = LessonClient()
    }

    private val proxyService = NetManager.createSaasService(LessonApi::class.java)

    fun getMySchedule(
        brand_id: String,
        venue_id: String,
        page_index: Int,
        page_size: Int,
    ): Observable<DataResponse<ListData<LessonInfo>>> {
        // subscribeOn(io) moves the network call off the main thread. observeOn(mainThread) hands
        // onNext and onError back to the main thread, so subscribers can update views directly.
        return proxyService.getMySchedules(brand_id, venue_id, page_index, page_size)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getMyLessonsLogList(
        brand_id: String,
        venue_id: String,
        page_index: Int,
        page_size: Int,
    ): Observable<DataResponse<ListData<LessonInfo>>> {
        // Each new subscription to this Observable sends a fresh request; it does not replay an
        // earlier result.
        return proxyService.getLessonLogList(brand_id, venue_id, page_index, page_size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getVenueLessonList(
        brand_id: String,
        venue_id: String,
    ): Observable<DataResponse<VenueLessonData>> {
        return proxyService.getVenueLessonList(brand_id, venue_id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun makeLessonAppointment(
        brand_id: String,
        venue_id: String,
        m_card_id: String,
        schedule_id: String,
    ): Observable<DataResponse<MakeAppointmentResult>> {
        // Any error, including a failed network call, reaches the subscriber's onError on the main
        // thread.
        return proxyService.makeLessonAppointment(brand_id, venue_id, m_card_id, schedule_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun cancelLessonAppointment(
        brand_id: String,
        venue_id: String,
        reservation_id: String,
    ): Observable<DataResponse<CancelAppointmentResult>> {
        return proxyService.cancelLessonAppointment(brand_id, venue_id, reservation_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
