/*
 * The application class starts Bugly crash reporting after the base application's onCreate, with a
 * default user strategy and debug mode off.
 */
package com.ralnofen.xyoga.app

import com.ralnofen.lib_common.app.BaseApplication
import com.tencent.bugly.crashreport.CrashReport

class XYogaApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        initBugly()
    }

    private fun initBugly() {
        //初始化Bugly
        val strategy = CrashReport.UserStrategy(applicationContext)

        //false关闭debug模式
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)

    }
}
