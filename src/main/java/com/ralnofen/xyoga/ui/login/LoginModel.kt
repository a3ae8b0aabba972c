/*
 * Wraps the two login network calls, sending a verification code and logging in with it, and
 * composes each with SchedulerUtils.ioToMain before returning the Observable.
 */
package com.ralnofen.xyoga.ui.login

import com.ralnofen.lib_common.base.CommonModel
import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.LoginResponse
import com.ralnofen.lib_common.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class LoginModel:CommonModel() {

    /**
     * Token and timestamp are passed through unchanged, so callers must supply them.
     */
    fun requestSendCode(phone:String,token: String, timestamp: String): Observable<CommonResponse> {
         return NetManager.service.getVerifyCode(phone, token, timestamp).compose(SchedulerUtils.ioToMain())
    }

    fun getCodeLogin(phone:String, code:String, areaCode:String): Observable<LoginResponse> {
         return NetManager.service.getCodeLogin(phone, code, areaCode).compose(SchedulerUtils.ioToMain<LoginResponse>())
    }




}
