package com.ralnofen.xyoga

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.utils.MD5
import com.ralnofen.lib_common.utils.SHA1
import io.reactivex.Observable
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * The stand-in studio server (stubs/StudioServer.java), started once per JVM with the base URL
 * setting pointed at it, and the helpers the tests share.
 */
object Studio {
    const val MEMBER_TWO_CARDS = "13800000001"
    const val MEMBER_ONE_CARD = "13800000002"
    const val MEMBER_NO_CARDS = "13800000003"

    /**
     * Written by the server-output thread and read by the tests, hence the concurrent map.
     */
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val tokens = HashMap<String, Pair<String, String>>()
    private var process: Process? = null

    @Synchronized
    fun start(port: Int = 0) {
        // Only the first call starts a process, so every test can call start() cheaply.
        if (process != null) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Port 0 lets the server choose a free port; its first output line reports the address it
        // took.
        val server = ProcessBuilder(java, "stubs/StudioServer.java", "$port").redirectErrorStream(true).start()
        process = server
        // Stops the child process if the JVM exits without stop().
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        val lines = server.inputStream.bufferedReader()
        // Everything after "listening on " in the first line becomes the base URL.
        val first = lines.readLine() ?: error("the stand-in server did not start")
        System.setProperty(NetManager.BASE_URL_PROPERTY, first.substringAfter("listening on ").trim())
        Thread {
            // Reads the output for the whole life of the process, recording "SMS <phone> <code>"
            // lines by phone.
            lines.forEachLine { line ->
                if (line.startsWith("SMS ")) line.split(" ").let { smsCodes[it[1]] = it[2] }
            }
        }.apply { isDaemon = true }.start()
    }

    fun stop() {
        process?.destroy()
        process = null
    }

    /** Runs block with the server down, then starts it afresh on the same port; logins start over. */
    fun offline(block: () -> Unit) {
        // waitFor ensures the old process has ended before block runs.
        process!!.apply { destroy() }.waitFor()
        process = null
        try {
            block()
        } finally {
            // Restarting on the same port keeps the base URL valid; tokens from the old process
            // are dropped.
            start(URI(System.getProperty(NetManager.BASE_URL_PROPERTY)).port)
            tokens.clear()
        }
    }

    /** Waits for the SMS line the server prints for this phone, and takes it. */
    fun smsCode(phone: String): String {
        waitUntil { smsCodes.containsKey(phone) }
        // remove makes each code usable only once; a later call waits for a new SMS line.
        return smsCodes.remove(phone)!!
    }

    fun sign(phone: String, timestamp: String): String =
        SHA1.sha1(MD5.md5(MD5.md5(MD5.md5(phone) + "SIGN_SALT_PLACEHOLDER") + timestamp))

    /**
     * Logs the member in through the app's own ApiService and AccountMgr; the token is kept for the
     * run, as the server allows only 10 codes a day.
     */
    fun loginAs(phone: String) {
        start()
        // Brand and venue are cleared on every call, even when a kept token is reused.
        BrandVenueMgr.INSTANCE.logout()
        val (token, userId) = tokens.getOrPut(phone) {
            // Unix time in whole seconds, as text.
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            NetManager.service.getVerifyCode(phone, sign(phone, timestamp), timestamp).blockingFirst()
            val login = NetManager.service.getCodeLogin(phone, smsCode(phone), "+86").blockingFirst()
            login.data.access_token to login.data.user_id
        }
        AccountMgr.setLogin(true, token, userId)
    }

    /** Runs the main looper until the condition holds, while responses arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling the main looper runs posted callbacks, such as results delivered on the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is checked before the deadline, so it always gets at least one check
            // and waitUntil { true } is a single looper pass.
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Subscribes as the app does (results on the main looper) and waits for the first item. */
    fun <T : Any> await(o: Observable<T>): T {
        var r: T? = null
        o.subscribe { r = it }
        waitUntil { r != null }
        return r!!
    }

    fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.common_toast_tv)?.text?.toString()

    /** The texts of the shown TextViews under view, in layout order. */
    fun texts(view: View): List<String> = when {
        // Hidden views and everything under them add nothing; blank texts are skipped.
        !view.isShown -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> listOf()
    }
}
