package com.ralnofen.lib_common.app

import android.app.Application

/**
 * Keeps the running application as the process-wide instance that helpers reach without a
 * context.
 */
open class BaseApplication : Application() {

    companion object {
        private lateinit var sInstance: BaseApplication

        @JvmStatic
        fun instance(): BaseApplication = sInstance
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }
}
