package com.ralnofen.xyoga.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    private fun serverName() = Studio.await(UserClient.INSTANCE.getUserCenterInfo()).data.member_name

    private inline fun <reified A : Activity> open(intent: Intent = Intent()): A =
        Robolectric.buildActivity(A::class.java, intent.setClass(RuntimeEnvironment.getApplication(), A::class.java)).setup().get()

    @Test
    fun mineShowsTheProfileAndReloadsItAfterTheNicknameChanges() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        val name = serverName()
        val home = open<HomeActivity>()
        home.findViewById<View>(R.id.home_tab_mine_ll).performClick()
        Studio.waitUntil { home.findViewById<TextView?>(R.id.nickNameTV)?.text == name }
        assertTrue(home.findViewById<View>(R.id.editNameIV).isShown)
        assertEquals("V1.0.0", home.findViewById<TextView>(R.id.currentVersionTV).text.toString())

        home.findViewById<View>(R.id.editNameIV).performClick()
        val edit = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(SetNickActivity::class.java.name, edit.component!!.className)
        assertEquals(name, edit.getStringExtra("extra_data"))
        try {
            Studio.await(UserClient.INSTANCE.editNickname(name + "改"))
            shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null)
            Studio.waitUntil { home.findViewById<TextView>(R.id.nickNameTV).text == name + "改" }
        } finally {
            Studio.await(UserClient.INSTANCE.editNickname(name))
        }
    }

    @Test
    fun mineEndsItsLoadingWhenTheServerCannotBeReached() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        val home = open<HomeActivity>()
        Studio.waitUntil { home.homeFragment!!.mDayAdapter.itemCount == 7 && home.supportFragmentManager.findFragmentByTag("loading") == null }
        Studio.offline {
            home.findViewById<View>(R.id.home_tab_mine_ll).performClick()
            Studio.waitUntil { Studio.latestToast()?.startsWith("error: ") == true }
            Studio.waitUntil { true }
            assertNull(home.supportFragmentManager.findFragmentByTag("loading"))
        }
    }

    @Test
    fun setNickSavesTheNameOrToastsTheFailure() {
        Studio.loginAs(Studio.MEMBER_ONE_CARD)
        val name = serverName()
        val nick = open<SetNickActivity>(Intent().putExtra("extra_data", name))
        val field = nick.findViewById<EditText>(R.id.contentET)
        val save = nick.findViewById<View>(R.id.actionRightTV)
        assertEquals(name, field.text.toString())
        assertTrue(save.isEnabled)
        nick.findViewById<View>(R.id.cleanIV).performClick()
        assertEquals("", field.text.toString())
        assertFalse(save.isEnabled)
        field.setText(name + "新")
        assertTrue(save.isEnabled)
        save.performClick()
        Studio.waitUntil { nick.isFinishing }
        assertEquals("修改成功", Studio.latestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(nick).resultCode)
        assertEquals(name + "新", serverName())
        Studio.await(UserClient.INSTANCE.editNickname(name))

        AccountMgr.logout()
        val loggedOut = open<SetNickActivity>(Intent().putExtra("extra_data", name))
        loggedOut.findViewById<View>(R.id.actionRightTV).performClick()
        Studio.waitUntil { Studio.latestToast() == "修改失败" }
        assertFalse(loggedOut.isFinishing)
    }

    @Test
    fun feedbackCountsSendsAndToastsTheResult() {
        Studio.loginAs(Studio.MEMBER_ONE_CARD)
        val feedback = open<FeedbackActivity>()
        val send = feedback.findViewById<View>(R.id.actionRightTV)
        assertFalse(send.isEnabled)
        feedback.findViewById<EditText>(R.id.contentET).setText("课程很好")
        assertEquals("4/200", feedback.findViewById<TextView>(R.id.feedbackSizeTV).text.toString())
        assertTrue(send.isEnabled)
        send.performClick()
        Studio.waitUntil { feedback.isFinishing }
        assertEquals("反馈成功", Studio.latestToast())

        AccountMgr.logout()
        val loggedOut = open<FeedbackActivity>()
        loggedOut.findViewById<EditText>(R.id.contentET).setText("再试一次")
        loggedOut.findViewById<View>(R.id.actionRightTV).performClick()
        Studio.waitUntil { Studio.latestToast() == "反馈失败" }
        assertFalse(loggedOut.isFinishing)
    }
}
