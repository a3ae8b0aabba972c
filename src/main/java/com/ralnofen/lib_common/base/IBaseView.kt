package com.ralnofen.lib_common.base

interface IBaseView {
    fun showLoading()

    fun hideLoadingView()

    fun showError(errorCode: Int, msg: String)
}
