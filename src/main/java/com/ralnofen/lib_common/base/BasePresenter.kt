package com.ralnofen.lib_common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : IBaseView?> {

    var mRootView: V? = null
        private set

    private val mCompositeDisposable = CompositeDisposable()

    fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    /**
     * Disposes every added subscription before dropping the view, so a late response reaches no
     * screen.
     */
    fun detachView() {
        mCompositeDisposable.clear()
        mRootView = null
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Call attachView before requesting data")
    }

    fun addSubscription(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }
}
