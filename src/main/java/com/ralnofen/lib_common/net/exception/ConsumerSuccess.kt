package com.ralnofen.lib_common.net.exception

import com.ralnofen.lib_common.net.response.CommonResponse
import io.reactivex.functions.Consumer

abstract class ConsumerSuccess<T : CommonResponse> : Consumer<T> {

    override fun accept(t: T) {
        if (t.isValid()) onNextValid(t) else onNextError(t)
    }

    abstract fun onNextValid(t: T)

    abstract fun onNextError(t: T)
}
