/*
 * Pairs the splash presenter's timer request with the view callback run when it ends.
 */
package com.ralnofen.xyoga.ui.welcome

import com.ralnofen.lib_common.base.IBaseView

interface WelcomeContract {

    interface Presenter {
        fun requestTimer(seconds: Long)
    }

    interface View : IBaseView {
        fun passSplash()
    }
}
