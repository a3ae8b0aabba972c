/*
 * Defines the contract between the phone login screens and their presenter: the presenter requests
 * a verification code, logs in with it and runs a countdown, and reports each outcome back through
 * the matching View callback.
 */
package com.ralnofen.xyoga.ui.login

import com.ralnofen.lib_common.base.IBaseView

interface LoginContract {

    interface View: IBaseView{

        // 请求验证码成功
        fun sendCodeSuccess()

        // 请求验证码失败
        fun sendCodeFailed(code: String, msg: String)

        // 登录成功
        fun loginSuccess(str:String, whether2SetPwd:Boolean)

        // 登录失败
        fun loginFailed(code: String, errMsg: String)

        // 开始倒计时
        fun startCountDown(second:String)

        // 结束倒计时
        fun completeCountDown()

    }

    interface Presenter{
        // 请求验证码
        fun requestCode(phone: String)
        // 请求短信验证码登录
        fun requestVerifyCodeLogin(phone: String, code: String, areaCode: String)
        // 开始请求验证码倒计时
        fun startCountDown()
    }

}
