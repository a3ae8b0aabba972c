package com.ralnofen.lib_common.net

import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.net.api.ApiService
import com.ralnofen.lib_common.net.api.UrlConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit for the studio's server. The base URL is UrlConstant.BASE_URL unless the system
 * property xyoga.base_url points elsewhere (such as the stand-in server on this machine).
 */
object NetManager {

    const val BASE_URL_PROPERTY = "xyoga.base_url"
    const val TOKEN_HEADER = "token"

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // The server knows the member by the stored token, so every request carries it.
                chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, AccountMgr.getToken()).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: UrlConstant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    val service: ApiService by lazy { retrofit.create(ApiService::class.java) }

    fun <T> createSaasService(service: Class<T>): T = retrofit.create(service)
}
