package com.ralnofen.xyoga.ui.user

import android.view.View
import android.widget.TextView
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.login.LoginActivity
import com.ralnofen.xyoga.ui.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun logoutAsksThenClearsTheSessionAndOpensLogin() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        val token = AccountMgr.getToken()
        val a = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        a.findViewById<View>(R.id.home_tab_mine_ll).performClick()
        Studio.waitUntil {
            BrandVenueMgr.INSTANCE.getVenueId() != "0" && a.findViewById<TextView>(R.id.nickNameTV).text.isNotEmpty() &&
                a.supportFragmentManager.findFragmentByTag("loading") == null
        }
        val ids = BrandVenueMgr.INSTANCE.getBrandId() to BrandVenueMgr.INSTANCE.getVenueId()
        val logout = a.findViewById<View>(R.id.logoutTV)

        logout.performClick()
        val keep = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.comfirm_quit), keep.findViewById<TextView>(R.id.dialog_content).text)
        keep.findViewById<View>(R.id.dialog_left).performClick()
        assertFalse(keep.isShowing)
        assertTrue(AccountMgr.isLogin())
        assertEquals(token, AccountMgr.getToken())
        assertEquals(ids, BrandVenueMgr.INSTANCE.getBrandId() to BrandVenueMgr.INSTANCE.getVenueId())
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)

        logout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_right).performClick()
        assertFalse(AccountMgr.isLogin())
        assertEquals("", AccountMgr.getToken())
        assertEquals("0" to "0", BrandVenueMgr.INSTANCE.getBrandId() to BrandVenueMgr.INSTANCE.getVenueId())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
