package com.ralnofen.xyoga.ui.lesson

import com.ralnofen.lib_common.base.BasePresenter

abstract class BaseLessonPresenter(brand_id: String, venue_id: String) :
    BasePresenter<ILessonView?>() {
    var model: LessonModel

    var brand_id: String
    var venue_id: String

    /**
     * LessonModel is created in init and the type is non-null, so the null check is always true.
     * The view is detached too, which disposes the requests still running.
     */
    fun onDestroy() {
        if (model != null) model.onDestroy()
        detachView()
    }

    abstract fun showLessonList(page_index: Int, page_size: Int, isRefresh: Boolean)

    /**
     * init runs after the property declarations, so model is built from the values just assigned.
     */
    init {
        this.brand_id = brand_id
        this.venue_id = venue_id
        model = LessonModel(
            this.brand_id,
            this.venue_id
        )
    }
}
