/*
 * Requests one page of the schedule list from the model and hands it to the attached view with the
 * refresh flag; nothing is requested when no view is attached.
 */
package com.ralnofen.xyoga.ui.lesson

class SchedulePresenter( brand_id:String, venue_id:String): BaseLessonPresenter(brand_id, venue_id) {


    override fun showLessonList(page_index: Int, page_size: Int, isRefresh: Boolean) {
        val rootView = mRootView ?: return
        rootView.showLoading()

        addSubscription(model.getMyScheduleList(page_index, page_size)
            .subscribe ({
                if(it.isValid){
                    rootView.showLessonList(it.data, isRefresh)
                }else{
                    rootView.showError(it.errno, it.error)
                }
                rootView.hideLoadingView()

            }, {
                it.printStackTrace()
                // Transport failures reach the same showError as server errors, with -1 as the
                // code.
                rootView.showError(-1, "error:" + it.message)
                rootView.hideLoadingView()
            }))
    }
}
