/*
 * Checks the phone-entry screen against the server that Studio starts. The clear icon follows
 * whether the field has text. An empty number gives a validation toast. An unregistered number
 * gives the server's error toast. A member's number gets an SMS code sent and opens the code
 * screen with the phone and the country code. The close button then cancels.
 */
package com.ralnofen.xyoga.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.login.verify.LoginVerifyCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginGetCodeActivityTest {
    @Test
    fun requestsCodeAndOpensCodeScreen() {
        Studio.start()
        val screen = Robolectric.buildActivity(LoginGetCodeActivity::class.java).setup().get()
        val phone = screen.findViewById<EditText>(R.id.login_get_code_et)
        val clear = screen.findViewById<View>(R.id.login_get_code_clear_phone_iv)
        val send = screen.findViewById<View>(R.id.login_get_code)
        // The clear icon is INVISIBLE rather than GONE while the field is empty, and shows as soon
        // as any text is typed.
        assertEquals(View.INVISIBLE, clear.visibility)
        phone.setText("1")
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals("", phone.text.toString())
        assertEquals(View.INVISIBLE, clear.visibility)
        send.performClick()
        // The empty-number check runs before any request is made, so the toast is already there
        // without waiting.
        assertEquals("手机号不能为空", Studio.latestToast())
        phone.setText("13900000000")
        send.performClick()
        // The reply comes back on another thread, so the test waits for the mapped error toast.
        Studio.waitUntil { Studio.latestToast() == "手机号未注册" }
        phone.setText(Studio.MEMBER_ONE_CARD)
        send.performClick()
        Studio.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // smsCode waits for the SMS line the server prints for this phone and removes it; the code
        // is six digits.
        assertTrue(Studio.smsCode(Studio.MEMBER_ONE_CARD).matches(Regex("\\d{6}")))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LoginVerifyCodeActivity::class.java.name, next.component!!.className)
        assertEquals(Studio.MEMBER_ONE_CARD, next.getStringExtra("extra_data"))
        assertEquals("+86", next.getStringExtra("extra_more"))
        // Closing sets no result of its own, so the screen finishes with RESULT_CANCELED.
        screen.findViewById<View>(R.id.login_by_phone_close).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
