/*
 * Runs a one-shot RxJava timer and, on the main thread, tells the attached view to leave the
 * splash. The resulting disposable is handed to addSubscription.
 */
package com.ralnofen.xyoga.ui.welcome

import com.ralnofen.lib_common.base.BasePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class WelcomePresenter : BasePresenter<WelcomeContract.View>(), WelcomeContract.Presenter {

    private val mModel by lazy { WelcomeModel() }

    override fun requestTimer(seconds: Long) {
        checkViewAttached()
        // After the delay, observeOn moves the emission to the Android main thread, where the view
        // starts activities.
        val disposable =
            Observable.timer(seconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    // Observable.timer emits once, so this runs once; the safe call skips it when
                    // no view is set.
                    override fun accept(t: Long?) {
                        mRootView?.passSplash()
                    }
                })
        addSubscription(disposable)
    }
}
