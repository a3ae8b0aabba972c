/*
 * Shows the installed app's version name under an "Xyoga V" prefix, with a back button that
 * finishes the screen. showError is left empty.
 */
package com.ralnofen.xyoga.ui.user

import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.view.statusbar.StatusbarColorUtils
import com.ralnofen.xyoga.R
import kotlinx.android.synthetic.main.activity_current_version.*

class VersionActivity : BaseActivity() {
    override fun start() {
        StatusbarColorUtils.StatusBarLightMode(this)
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_current_version

    override fun initView() {

        // Reads this app's own package info with flags 0, so versionName "1.2.0" shows as "Xyoga
        // V1.2.0".
        versionNameTV.text = "Xyoga V${activityContext.packageManager.getPackageInfo(activityContext.packageName,0).versionName}"

        backIV.setOnClickListener {
            finish()
        }
    }

    override fun showError(errorCode: Int, msg: String) {

    }

    override fun getPrimaryColor(): Int = resources.getColor(R.color.white)

}
