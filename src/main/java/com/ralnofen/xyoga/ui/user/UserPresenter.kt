/*
 * Runs the user-screen requests for an IUserView: loading the user center info, changing the
 * nickname and posting feedback. Each method does nothing when no view is attached; otherwise it
 * shows loading, subscribes to the matching UserClient call and hands the subscription to
 * addSubscription. A valid response goes to showBaseInfo or onActionSuccess, an invalid one to
 * showError with the server's errno and error. A thrown error becomes showError with code -1 and
 * the throwable's message, and hideLoadingView follows in both paths.
 */
package com.ralnofen.xyoga.ui.user

import com.ralnofen.lib_common.base.BasePresenter
import com.ralnofen.lib_common.net.api.UserClient

class UserPresenter : BasePresenter<IUserView>() {


    fun getUserCenterInfo() {
        // The view captured here is the one the callbacks use.
        mRootView?.let {


            it.showLoading()
            addSubscription(UserClient.INSTANCE.getUserCenterInfo()
                .subscribe({ response ->

                    //如果请求返回成功
                    if (response.isValid()) {
                        it.showBaseInfo(response.data)
                    } else {
                        it.showError(response.errno,response.error)
                    }
                    // The loading view is hidden after a response arrives, and after a failure below.
                    it.hideLoadingView()

                }, {t->
                    t.printStackTrace()
                    // Code -1 separates transport errors from server error numbers.
                    it.showError(-1,"error: ${t.message}")
                    it.hideLoadingView()
                }))
        }
    }

    fun editNickname(name: String) {

        mRootView?.let {


            it.showLoading()
            addSubscription(UserClient.INSTANCE.editNickname(name)
                .subscribe({ response ->

                    //如果请求返回成功
                    if (response.isValid()) {
                        // Reports the name that was sent, not a value read from the response.
                        it.onActionSuccess(IUserView.ACTION.EDIT_NAME, name)
                    } else {
                        it.showError(response.errno,response.error)
                    }
                    it.hideLoadingView()

                }, {t->
                    t.printStackTrace()
                    it.showError(-1,"error: ${t.message}")
                    it.hideLoadingView()
                }))
        }

    }


    fun postFeedback(text: String) {

        mRootView?.let {

            it.showLoading()
            addSubscription(UserClient.INSTANCE.postFeedback(text)
                .subscribe({ response ->

                    //如果请求返回成功
                    if (response.isValid()) {
                        // Feedback success carries no payload.
                        it.onActionSuccess(IUserView.ACTION.FEED_BACK,null)
                    } else {
                        it.showError(response.errno,response.error)
                    }
                    it.hideLoadingView()

                }, {t->
                    t.printStackTrace()
                    it.showError(-1,"error: ${t.message}")
                    it.hideLoadingView()
                }))
        }
    }


}
