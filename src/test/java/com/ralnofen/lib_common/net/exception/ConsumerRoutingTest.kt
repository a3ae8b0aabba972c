/*
 * Checks the routing of the two RxJava consumers. ConsumerSuccess sends errno 0 to onNextValid and
 * any other errno, 401 included, to onNextError. ConsumerError reports an HTTP failure with its
 * status code and an IOException with -1 and the exception's message.
 */
package com.ralnofen.lib_common.net.exception

import com.ralnofen.lib_common.net.response.CommonResponse
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class ConsumerRoutingTest {
    @Test
    fun responsesAndFailuresReachTheRightCallback() {
        val routed = mutableListOf<String>()
        val success = object : ConsumerSuccess<CommonResponse>() {
            override fun onNextValid(t: CommonResponse) { routed += "valid ${t.errno}" }
            override fun onNextError(t: CommonResponse) { routed += "error ${t.errno}" }
        }
        for (errno in listOf(0, 10009, 401)) success.accept(CommonResponse().apply { this.errno = errno })
        assertEquals(listOf("valid 0", "error 10009", "error 401"), routed)

        val failures = mutableListOf<Pair<Int, String>>()
        val error = object : ConsumerError<Throwable>() {
            override fun onError(errorCode: Int, msg: String) { failures += errorCode to msg }
        }
        val body = ResponseBody.create(MediaType.parse("application/json"), "{}")
        // Only the status code is checked for the HTTP failure; its message is not asserted.
        error.accept(HttpException(Response.error<Any>(401, body)))
        error.accept(IOException("offline"))
        assertEquals(401, failures[0].first)
        assertEquals(-1 to "offline", failures[1])
    }
}
