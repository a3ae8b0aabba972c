package com.ralnofen.lib_common.net.exception

import io.reactivex.functions.Consumer
import retrofit2.HttpException

/**
 * An HTTP error is reported with its status code, any other failure with -1.
 */
abstract class ConsumerError<T : Throwable> : Consumer<T> {

    override fun accept(t: T) {
        if (t is HttpException) {
            onError(t.code(), t.message())
        } else {
            onError(-1, t.message ?: t.toString())
        }
    }

    abstract fun onError(errorCode: Int, msg: String)
}
