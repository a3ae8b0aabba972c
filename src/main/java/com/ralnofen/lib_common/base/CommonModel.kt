package com.ralnofen.lib_common.base

import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse
import com.ralnofen.lib_common.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

open class CommonModel {

    fun requestApkUpdateInfo(): Observable<DownLoadInfoResponse> {
        return NetManager.service.getUpdateInfo().compose(SchedulerUtils.ioToMain())
    }

    /**
     * Holds no subscriptions of its own, so there is nothing to release.
     */
    open fun onDestroy() {
    }
}
