/*
 * Checks the in-app browser. CommonBrowserActivity.launch builds an intent carrying the url and
 * the title; the test catches that intent and builds the activity from it. It then checks that the
 * title and the loaded url are shown, that back goes back through the web history first, and that
 * back finishes the activity once no earlier page is left.
 */
package com.ralnofen.lib_common.view.browser

import android.content.ContextWrapper
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.net.api.UrlConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonBrowserActivityTest {
    @Test
    fun showsPageAndBackWalksHistoryThenCloses() {
        var launched: Intent? = null
        // This wrapper keeps the launch intent instead of starting anything, so Robolectric can
        // build the activity from the very intent that launch() made.
        val launcher = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun startActivity(intent: Intent) { launched = intent }
        }
        CommonBrowserActivity.launch(launcher, UrlConstant.USER_POLICY, "隐私政策")
        val browser = Robolectric.buildActivity(CommonBrowserActivity::class.java, launched).setup().get()
        assertEquals("隐私政策", browser.findViewById<TextView>(R.id.browser_title_tv).text.toString())
        val web = browser.findViewById<WebView>(R.id.browser_web_view)
        assertEquals(UrlConstant.USER_POLICY, shadowOf(web).lastLoadedUrl)
        // Two pushed entries give the WebView an earlier page, so the first back press should call
        // goBack and keep the activity open.
        shadowOf(web).pushEntryToHistory(UrlConstant.USER_POLICY)
        shadowOf(web).pushEntryToHistory(UrlConstant.USER_AGREEMENT)
        browser.onBackPressed()
        assertFalse(browser.isFinishing)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(UrlConstant.USER_POLICY, web.url)
        // After going back, no earlier entry is left, so this press finishes the activity.
        browser.onBackPressed()
        assertTrue(browser.isFinishing)
    }
}
