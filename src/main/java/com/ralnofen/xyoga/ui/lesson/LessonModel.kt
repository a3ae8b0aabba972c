/*
 * Wraps the two LessonClient list requests, binding the brand and venue given at construction so
 * callers pass only the page index and size.
 */
package com.ralnofen.xyoga.ui.lesson

import com.ralnofen.lib_common.base.CommonModel
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.lib_common.net.response.DataResponse
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.ListData

import io.reactivex.Observable

/**
 * Both ids are var and read on every call, so a change applies to later requests only.
 */
class LessonModel(var brand_id: String, var venue_id: String) : CommonModel() {

    fun getMyScheduleList(page_index: Int, page_size: Int): Observable<DataResponse<ListData<LessonInfo>>> = LessonClient.INSTANCE.getMySchedule(brand_id, venue_id, page_index, page_size)

    fun getMyLessonLogList(page_index: Int, page_size: Int): Observable<DataResponse<ListData<LessonInfo>>> = LessonClient.INSTANCE.getMyLessonsLogList(brand_id, venue_id, page_index, page_size)

}
