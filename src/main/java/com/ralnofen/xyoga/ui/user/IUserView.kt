/*
 * Contract a user-screen presenter reports to: fetched user center info, and completion of a named
 * action.
 */
package com.ralnofen.xyoga.ui.user

import com.ralnofen.lib_common.base.IBaseView
import com.ralnofen.lib_common.net.response.UserCenterInfo

interface IUserView:IBaseView {
    enum class ACTION {
        EDIT_NAME,
        FEED_BACK;
    }
    fun showBaseInfo(userCenterInfo: UserCenterInfo)

    fun onActionSuccess(action: ACTION, data: Any?)
}
