/*
 * Wraps UserApi in one shared client. Its methods forward their arguments unchanged and return
 * Observables that run the request on the IO scheduler and deliver results on the Android main
 * thread.
 */
package com.ralnofen.lib_common.net.api

import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.response.BrandInfo
import com.ralnofen.lib_common.net.response.CardInfo
import com.ralnofen.lib_common.net.response.CommonResponse
import com.ralnofen.lib_common.net.response.DataResponse
import com.ralnofen.lib_common.net.response.UserCenterInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class UserClient private constructor() {

    companion object {
        val INSTANCE = UserClient()
    }

    /**
     * Built once when INSTANCE is created; all methods share this proxy.
     */
    private val proxyService = NetManager.createSaasService(UserApi::class.java)

    fun getUserCenterInfo(): Observable<DataResponse<UserCenterInfo>> {
        // Nothing is sent until subscription, and onError is also delivered on the main thread.
        return proxyService.getUserCenterInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun editNickname(name: String): Observable<CommonResponse> {
        return proxyService.editNickName(name).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun postFeedback(feedback_text: String): Observable<CommonResponse> {
        return proxyService.postFeedback(feedback_text).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps the ArrayList type declared in UserApi, so callers receive a mutable list.
     */
    fun getUserBrandInfo(): Observable<DataResponse<ArrayList<BrandInfo>>> {
        return proxyService.getUserBrandInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUserCardList(
        brand_id: String,
        venue_id: String,
    ): Observable<DataResponse<List<CardInfo>>> {
        // brand_id and venue_id pass through unchanged into the form body.
        return proxyService.getUserCardList(brand_id, venue_id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
