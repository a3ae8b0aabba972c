/*
 * Checks the code screen's resend countdown and its login. A TestScheduler takes the place of the
 * computation scheduler, so the countdown moves only when the test moves the clock. Io work during
 * setup runs on the calling thread. The test then runs the countdown to its end, resends a code,
 * enters a wrong code and then the right one, and checks that the login lands on HomeActivity with
 * RESULT_OK.
 */
package com.ralnofen.xyoga.ui.login.verify

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.api.UserApi
import com.ralnofen.lib_common.view.verifycode.VerifyCodeView
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.main.HomeActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginVerifyCodeActivityTest {
    /**
     * Resets the scheduler handlers after each test so the test clock does not leak into other
     * tests.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun countdownResendAndLogin() {
        Studio.start()
        val phone = Studio.MEMBER_ONE_CARD
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Io work scheduled while the activity is set up runs on the calling thread; the handler
        // is cleared right after, so later requests use the normal io scheduler.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginVerifyCodeActivity::class.java)
            .putExtra("extra_data", phone).putExtra("extra_more", "+86")
        val screen = Robolectric.buildActivity(LoginVerifyCodeActivity::class.java, intent).setup().get()
        RxJavaPlugins.setIoSchedulerHandler(null)
        val retry = screen.findViewById<TextView>(R.id.login_get_code_retry_tv)
        // Moves the test clock and then idles the main looper, so results sent to the main thread
        // are applied before checking.
        fun tick(seconds: Long) {
            clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
            Studio.waitUntil { true }
        }
        // Advancing by zero runs the countdown's first emission, which shows the full 60 seconds.
        tick(0)
        assertEquals("60s", retry.text.toString())
        assertFalse(retry.isClickable)
        // 60 minus 59 seconds leaves "1s"; one more second ends the countdown and makes the button
        // clickable again.
        tick(59)
        assertEquals("1s", retry.text.toString())
        tick(1)
        assertEquals("重新获取", retry.text.toString())
        assertTrue(retry.isClickable)
        retry.performClick()
        val code = Studio.smsCode(phone)
        // The countdown restarts only after the resend reply arrives on another thread, so each
        // pass runs the clock's due tasks until "60s" is back.
        Studio.waitUntil { clock.triggerActions(); retry.text.toString() == "60s" }
        val cells = screen.findViewById<VerifyCodeView>(R.id.verify_code_edit).editText
        // Picks a code that is sure to differ from the real one.
        cells.setText(if (code == "000000") "111111" else "000000")
        Studio.waitUntil { Studio.latestToast()?.startsWith("登录失败：") == true }
        // A failed login clears the entered digits and leaves the account logged out.
        assertEquals("", cells.text.toString())
        assertFalse(AccountMgr.isLogin())
        cells.setText(code)
        Studio.waitUntil { Studio.latestToast() == "登录成功" }
        assertTrue(AccountMgr.isLogin())
        // The user id stored from the login reply is "2" for this member.
        assertTrue(AccountMgr.isSelf("2"))
        // The stored token must work for an authenticated request to the server.
        assertEquals(0, NetManager.createSaasService(UserApi::class.java).getUserCenterInfo().blockingFirst().errno)
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }
}
