/*
 * Checks that the user-agreement dialog guards login. The dialog opens when LoginActivity starts,
 * and the links in its text open the browser. Cancel dismisses it without storing consent, and the
 * login button then brings it back instead of going on. After agreeing, consent is stored in
 * AccountMgr, login moves on to LoginGetCodeActivity, and a new LoginActivity shows no dialog at
 * all.
 */
package com.ralnofen.xyoga.ui.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.net.api.UrlConstant
import com.ralnofen.lib_common.view.browser.CommonBrowserActivity
import com.ralnofen.lib_common.view.dialog.UserAgreementDialogFragment
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Finds the dialog fragment by its "dialog" tag and returns null once it has been dismissed.
     */
    private fun LoginActivity.dialog() =
        supportFragmentManager.findFragmentByTag("dialog") as UserAgreementDialogFragment?

    private fun LoginActivity.tap(id: Int) {
        (dialog()!!.dialog!!.findViewById<TextView>(id)).performClick()
        // Idles the looper so the dismissal transaction completes before the next check.
        Studio.waitUntil { true }
    }

    @Test
    fun agreementGuardsLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.dialog()!!.dialog!!.isShowing)
        val tips = login.dialog()!!.dialog!!.findViewById<TextView>(R.id.user_agreement_tips_tv)
        val spans = tips.text as Spanned
        // Each link is looked up by the offset where its six-character span starts, and getSpans
        // over that range must find exactly one ClickableSpan.
        val links = listOf(79 to UrlConstant.USER_AGREEMENT, 86 to UrlConstant.USER_POLICY)
        for ((start, url) in links) {
            spans.getSpans(start, start + 6, ClickableSpan::class.java).single().onClick(tips)
            // nextStartedActivity consumes the intent, so each loop pass sees only the page its
            // own click opened.
            val page = shadowOf(login).nextStartedActivity
            assertEquals(CommonBrowserActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }
        login.tap(R.id.user_agreement_cancel_tv)
        assertNull(login.dialog())
        assertFalse(AccountMgr.getIsAgree())
        login.findViewById<TextView>(R.id.login_to_login).performClick()
        Studio.waitUntil { login.dialog()?.dialog?.isShowing == true }
        // While consent is missing, the login click only shows the dialog and starts nothing.
        assertNull(shadowOf(login).nextStartedActivity)
        login.tap(R.id.user_agreement_agree_tv)
        assertNull(login.dialog())
        assertTrue(AccountMgr.getIsAgree())
        login.findViewById<TextView>(R.id.login_to_login).performClick()
        assertEquals(LoginGetCodeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The stored consent outlives the activity, so a new instance opens without the dialog.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNull(again.dialog())
    }
}
