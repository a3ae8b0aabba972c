/*
 * Defines the exchange between home screen and presenter: the presenter fetches update info, and
 * the view gets either the data or an error code and message.
 */
package com.ralnofen.xyoga.ui.main

import com.ralnofen.lib_common.base.IBaseView
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse

interface HomeContract {
    interface View : IBaseView {
        fun updateInfoSuccess(data : DownLoadInfoResponse.DataBean)

        fun updateInfoFailed(code: String, errMsg: String)

    }
    interface Presenter {
        fun requestUpdateInfo()
    }
}
