/*
 * Loads the current user's class log, one page per call, into the lesson list view, which shows
 * loading until each request succeeds or fails.
 */
package com.ralnofen.xyoga.ui.lesson

/**
 * 上课记录页面
 */
class LessonLogPresenter(brand_id: String, venue_id: String) : BaseLessonPresenter(brand_id, venue_id) {


    override fun showLessonList(page_index: Int, page_size: Int, isRefresh: Boolean) {
        // With no attached view nothing is requested.
        mRootView?.run {
            showLoading()
            addSubscription(model.getMyLessonLogList(page_index, page_size).subscribe({
                if (it.isValid()) showLessonList(it.data, isRefresh)
                else showError(it.errno, it.error)
                // Hiding runs on both valid and invalid replies.
                hideLoadingView()
            }, {
                it.printStackTrace();
                showError(-1, "error:${it.message}")
                hideLoadingView()
            }))
        }
    }

}
