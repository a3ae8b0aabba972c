/*
 * Fetches app update info through HomeModel and relays it to the attached view. A valid response
 * reaches updateInfoSuccess, while a server error response or a thrown error both reach
 * updateInfoFailed as a code string and a message. attachView must come before requestUpdateInfo.
 */
package com.ralnofen.xyoga.ui.main

import com.ralnofen.lib_common.base.BasePresenter
import com.ralnofen.lib_common.net.exception.ConsumerError
import com.ralnofen.lib_common.net.exception.ConsumerSuccess
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    private val mModel by lazy {
        HomeModel()
    }

    override fun requestUpdateInfo() {
        checkViewAttached()
        val disposable = mModel.requestApkUpdateInfo()
            .subscribe(object : ConsumerSuccess<DownLoadInfoResponse>() {
                override fun onNextValid(response: DownLoadInfoResponse) {
                    // The safe call drops the reply if no view is attached when it arrives.
                    mRootView ?.updateInfoSuccess(response.data)
                }

                override fun onNextError(response: DownLoadInfoResponse) {
                    mRootView ?.updateInfoFailed(response.errno.toString(), response.error)
                }
            }, object : ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                    mRootView ?.updateInfoFailed(errorCode.toString(), message)
                }
            })
        // Handed to the base presenter so the subscription is held there rather than lost.
        addSubscription(disposable)
    }
}
