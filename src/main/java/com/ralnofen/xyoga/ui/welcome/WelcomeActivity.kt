/*
 * Splash screen that asks its presenter for a two-second timer and, when the timer fires, opens
 * the home screen if an account is logged in or the login screen otherwise, then closes itself.
 * requestTimer checks for an attached view, so the attachView call in initView has to run before
 * start.
 */
package com.ralnofen.xyoga.ui.welcome

import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.login.LoginActivity
import com.ralnofen.xyoga.ui.main.HomeActivity

class WelcomeActivity : BaseActivity(), WelcomeContract.View {

    private val mPresenter by lazy { WelcomePresenter() }

    override fun layoutId() = R.layout.activity_welcome

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {

    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun start() {
        // Two seconds; passSplash is called back once the delay ends.
        mPresenter.requestTimer(2)
    }

    override fun passSplash() {
        if (AccountMgr.isLogin()) {
            HomeActivity.launch(getActivityContext(), -1)
        } else {
            LoginActivity.launch(getActivityContext(), -1)
        }
        // Finishing removes the splash from the back stack, so Back cannot return to it.
        finish()
    }

    override fun showError(errorCode: Int, msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
