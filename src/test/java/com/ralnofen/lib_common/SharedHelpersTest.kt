/*
 * Robolectric tests for the shared helpers: the activity stack, dialogs and checkable views inside
 * a real activity, login state kept in preferences, toast text mapping and string rules. The stack
 * is one shared ActivityManager instance, so each test that reads it clears it first. The login
 * test expects empty preferences at its start, which Robolectric's fresh application for each test
 * provides. Studio.waitUntil idles the main looper between steps, so fragment transactions and
 * dialogs settle before anything is asserted.
 */
package com.ralnofen.lib_common

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.app.ActivityManager
import com.ralnofen.lib_common.app.AppInfo
import com.ralnofen.lib_common.app.YoProcess
import com.ralnofen.lib_common.utils.Preference
import com.ralnofen.lib_common.utils.StringUtils
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.CheckableLayout
import com.ralnofen.lib_common.view.dialog.CommonAlertView
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.user.VersionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {
    /**
     * This is the shared instance that the activities themselves add to, so leftovers from earlier
     * activities would change nowActivity.
     */
    private val stack = ActivityManager.getInstance()

    /**
     * Records every finish call in a list kept on the companion, so the test can read the order in
     * which finishAllActivity closes activities.
     */
    class Recording : Activity() {
        override fun finish() {
            finished += this
            super.finish()
        }

        companion object {
            /**
             * This list is static and outlives a single test, so the test clears it before use.
             */
            val finished = mutableListOf<Activity>()
        }
    }

    /**
     * This activity is never put on the stack, so the test can remove an absent entry and check
     * that everAdded stays false.
     */
    class NeverAdded : Activity()

    @Test
    fun baseActivityDialogsAndViewsWorkTogether() {
        stack.finishAllActivity()
        /**
         * setup() runs create, start and resume; the next two checks show that VersionActivity
         * adds itself to the stack during that lifecycle.
         */
        val controller = Robolectric.buildActivity(VersionActivity::class.java).setup()
        val screen = controller.get()
        assertSame(screen, stack.nowActivity)
        assertTrue(stack.isExistActivity(VersionActivity::class.java))

        screen.showLoading()
        /**
         * The loading dialog is shown through a fragment transaction, so the test idles the looper
         * until the fragment's dialog is really showing.
         */
        Studio.waitUntil { (screen.supportFragmentManager.findFragmentByTag("loading") as? DialogFragment)?.dialog?.isShowing == true }
        screen.hideLoadingView()
        Studio.waitUntil { screen.supportFragmentManager.findFragmentByTag("loading") == null }

        val clicks = mutableListOf<String>()
        val alert = CommonAlertView.Builder(screen, CommonAlertView.DialogType.RIGHTGREEN)
            .setOnCloseDialoglistener(object : CommonAlertView.ICloseDialog {
                override fun rightClick() { clicks += "right" }
                override fun leftClick() { clicks += "left" }
            })
            .setMessage("确定退出？", "否", "是").createDialog()
        alert.show()
        /**
         * texts() walks the shown TextViews in layout order, which here gives the message, then
         * the left label, then the right label.
         */
        assertEquals(listOf("确定退出？", "否", "是"), Studio.texts(alert.window!!.decorView))
        /**
         * Each button both dismisses the dialog and fires its own callback, so the dialog is shown
         * again before the left button is tried.
         */
        alert.findViewById<View>(R.id.dialog_right).performClick()
        assertFalse(alert.isShowing)
        alert.show()
        alert.findViewById<View>(R.id.dialog_left).performClick()
        assertFalse(alert.isShowing)
        assertEquals(listOf("right", "left"), clicks)

        val box = CheckBox(screen)
        /**
         * The TextView is added first, so the checked state must still reach the CheckBox when it
         * is not the first child.
         */
        val layout = CheckableLayout(screen).apply { addView(TextView(screen)); addView(box) }
        layout.isChecked = true
        assertTrue(box.isChecked)
        layout.toggle()
        assertFalse(box.isChecked)

        assertEquals(1, AppInfo.APP_VERSION_CODE)
        assertEquals("1.0.0", AppInfo.APP_VERSION_NAME)
        assertTrue(YoProcess.isMainProcess(screen))

        /**
         * Destroying the activity takes it off the stack again.
         */
        controller.pause().stop().destroy()
        assertFalse(stack.isExistActivity(VersionActivity::class.java))
    }

    @Test
    fun activityStackKeepsTheLatestOnTopAndFinishesFromTheTop() {
        stack.finishAllActivity()
        Recording.finished.clear()
        val first = Robolectric.buildActivity(Recording::class.java).setup().get()
        val second = Robolectric.buildActivity(Recording::class.java).setup().get()
        stack.addActivity(first)
        stack.addActivity(second)
        assertSame(second, stack.nowActivity)
        // Adding an activity that is already on the stack moves it to the top. The finish order
        // below lists first only once, so no second entry is kept.
        stack.addActivity(first)
        assertSame(first, stack.nowActivity)
        // Removing an activity that was never added leaves the top unchanged.
        stack.removeActivity(Robolectric.buildActivity(NeverAdded::class.java).get())
        assertSame(first, stack.nowActivity)

        stack.finishAllActivity()
        // Activities are finished from the top down: first was re-added last, so it finishes
        // before second.
        assertEquals(listOf(first, second), Recording.finished)
        assertFalse(stack.isExistActivity(Recording::class.java))
        // On an empty stack nowActivity throws rather than returning null, so callers must check
        // the stack first.
        assertThrows(IndexOutOfBoundsException::class.java) { stack.nowActivity }
        // everAdded still remembers a class after all its activities are gone.
        assertTrue(stack.everAdded(Recording::class.java))
        assertFalse(stack.everAdded(NeverAdded::class.java))
    }

    @Test
    fun loginNeedsTheStoredFlagAndATokenKeptInThePreferences() {
        assertFalse(AccountMgr.isLogin())
        assertFalse(AccountMgr.isSelf(""))
        assertFalse(AccountMgr.getIsAgree())
        // The stored login flag alone is not enough; isLogin also needs a token.
        Preference.setLogin(true)
        assertFalse(AccountMgr.isLogin())
        // A token of the text "null" counts as no token, in line with StringUtils.isEmpty below.
        AccountMgr.setLogin(true, "null", "7")
        assertFalse(AccountMgr.isLogin())
        AccountMgr.setLogin(false, "tok", "7")
        assertFalse(AccountMgr.isLogin())
        AccountMgr.setLogin(true, "tok", "7")
        assertTrue(AccountMgr.isLogin())
        assertTrue(AccountMgr.isSelf("7"))
        assertFalse(AccountMgr.isSelf("8"))

        // AccountMgr reads the "xyoga" preferences on every call, so writing to them directly
        // changes the token it returns at once.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xyoga", Context.MODE_PRIVATE)
        prefs.edit().putString("token", "other").commit()
        assertEquals("other", AccountMgr.getToken())
        prefs.edit().clear().commit()
        assertFalse(AccountMgr.isLogin())

        AccountMgr.setLogin(true, "tok", "7")
        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        // Logging out also resets the brand and venue ids to "0".
        AccountMgr.logout()
        assertFalse(AccountMgr.isLogin())
        assertEquals("", AccountMgr.getToken())
        assertEquals("0" to "0", BrandVenueMgr.INSTANCE.getBrandId() to BrandVenueMgr.INSTANCE.getVenueId())
        AccountMgr.setIsAgree(true)
        assertTrue(AccountMgr.getIsAgree())
    }

    @Test
    fun toastsMapServerCodesAndDescriptors() {
        // Both helpers show a toast and then return the text of the newest toast's label.
        fun error(code: Int, msg: String?) = ToastUtils.showErrorToastShort(code, msg).let { Studio.latestToast() }
        fun plain(msg: String?) = ToastUtils.showToastShort(msg).let { Studio.latestToast() }
        // Code 401 maps by its descriptor, codes 10001 and 10009 map by code whatever the message
        // says, and code 30001 shows the server's own message.
        assertEquals("Token过期", error(401, "TOKEN_EXPIRED"))
        assertEquals("验证码错误", error(10001, "x"))
        assertEquals("手机号未注册", error(10009, "x"))
        assertEquals("课程已约满", error(30001, "课程已约满"))
        assertEquals("验证码发送过多一天只能发送10次", plain("PHONE_LOCKED"))
        assertEquals("今天不上课", plain("今天不上课"))
        // A null message shows no toast at all, so the count of shown toasts must stay the same.
        val shown = ShadowToast.shownToastCount()
        plain(null)
        error(30001, null)
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun stringRulesForEmptyTextAndVenueNames() {
        // "null" counts as empty in any letter case, but whitespace does not.
        assertTrue(listOf(null, "", "null", "NULL").all { StringUtils.isEmpty(it) })
        assertFalse(StringUtils.isEmpty(" "))
        // checkString removes spaces, tabs and newlines but keeps carriage returns and
        // punctuation; null gives "".
        assertEquals("晨曦瑜伽东湖店", StringUtils.checkString(" 晨曦 瑜伽\t东湖\n店 "))
        assertEquals("a\rb-c(1)", StringUtils.checkString("a\rb-c(1)"))
        assertEquals("", StringUtils.checkString(null))
    }
}
