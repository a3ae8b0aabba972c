/*
 * Runs the phone-code login flow for an attached view. It checks the phone number, builds a signed
 * send-code request, sends the code-login request and runs a 60-second resend countdown. Each
 * network call goes through LoginModel, and its result is handled by a success consumer (valid or
 * error branch) or by an error consumer. Every branch hides the loading view before it reports to
 * the view. Each public method starts with checkViewAttached, and each subscription is passed to
 * addSubscription.
 */
package com.ralnofen.xyoga.ui.login

import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.base.BasePresenter
import com.ralnofen.lib_common.net.exception.ConsumerError
import com.ralnofen.lib_common.net.exception.ConsumerSuccess
import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.LoginResponse
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.MD5
import com.ralnofen.lib_common.utils.SHA1
import com.ralnofen.lib_common.utils.StringUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Created on first use, so a presenter that only counts down never builds the model.
     */
    private val mModel by lazy { LoginModel() }

    override fun requestCode(phone: String) {
        checkViewAttached()
        // An empty phone returns before showLoading, so no loading view is left to hide.
        if (StringUtils.isEmpty(phone) || phone.isEmpty()) {
            mRootView?.sendCodeFailed("", "手机号不能为空")
            return
        }
        mRootView?.showLoading()
        // Unix time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
        val timeStamp: String = (System.currentTimeMillis() / 1000).toString()
        // Sign chain: md5 of the phone, append the fixed salt, md5 again, append timeStamp, md5
        // once more, then sha1. The same timeStamp string is sent with the sign.
        val sign = SHA1.sha1(MD5.md5(MD5.md5(MD5.md5(phone) + "SIGN_SALT_PLACEHOLDER") + timeStamp))
        val disposable = mModel.requestSendCode(phone, sign, timeStamp)
                .subscribe(object : ConsumerSuccess<CommonResponse>() {
                    override fun onNextValid(t: CommonResponse) {
                        mRootView?.apply {
                            hideLoadingView()
                            sendCodeSuccess()
                        }

                    }

                    override fun onNextError(t: CommonResponse) {
                        mRootView?.apply {
                            hideLoadingView()
                            sendCodeFailed(t.errno.toString(), t.error)
                        }
                    }
                }, object : ConsumerError<Throwable>() {
                    // Failures raised by the stream arrive here as a numeric code and message; the
                    // code is turned into a string to match sendCodeFailed.
                    override fun onError(errorCode: Int, msg: String) {

                        mRootView?.apply {
                            hideLoadingView()
                            sendCodeFailed(errorCode.toString(), msg)
                        }
                    }
                })

        addSubscription(disposable)
    }

    override fun requestVerifyCodeLogin(phone: String, code: String, areaCode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.getCodeLogin(phone, code, areaCode)
                .subscribe(object : ConsumerSuccess<LoginResponse>() {
                    override fun onNextValid(t: LoginResponse) {
                        mRootView?.apply {
                            hideLoadingView()
                            // Login state, token and user id are stored before loginSuccess runs,
                            // so a screen opened from that callback already sees the stored login.
                            AccountMgr.setLogin(true, t.data.access_token, t.data.user_id)
                            LogUtils.e("登录成功：" + t.data.toString())
                            // Code login always reports an empty string and false for the
                            // set-password flag.
                            loginSuccess("", false)

                        }
                    }

                    override fun onNextError(t: LoginResponse) {
                        mRootView?.apply {
                            hideLoadingView()
                            loginFailed(t.errno.toString(), t.error)
                        }
                    }

                }, object : ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, msg: String) {
                        mRootView?.apply {
                            hideLoadingView()
                            loginFailed(errorCode.toString(), msg)
                        }
                    }

                })

        addSubscription(disposable)
    }

    override fun startCountDown() {
        checkViewAttached()
        // Declared before assignment so the doOnComplete lambda below can refer to the same
        // subscription.
        var countDownDisposable: Disposable? = null
        // Emits 0 to 60 (61 values), the first at once and then one each second. 60 - aLong shows
        // a count from "60" down to "0", and completion fires after the value 60.
        countDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    mRootView?.startCountDown((60 - aLong).toString())
                }
                .doOnComplete {
                    mRootView?.apply {
                        completeCountDown()
                        countDownDisposable?.dispose()
                    }
                }.subscribe()

        // The countdown is registered like the network calls.
        addSubscription(countDownDisposable!!)
    }
}
