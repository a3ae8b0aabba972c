/*
 * Checks the home screen for a logged-in member. The tab bar switches the pager and marks one tab.
 * The update dialog appears after the version check, asks for storage permission before
 * downloading, and starts the install once the download is done. Which versions get a dialog, and
 * which dialogs can be cancelled, is also checked. Every test logs in through Studio.loginAs
 * first, so the home screen's requests are authenticated.
 */
package com.ralnofen.xyoga.ui.main

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ralnofen.lib_common.net.NetManager
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse
import com.ralnofen.lib_common.view.dialog.UpdateDialogFragment
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Each row holds a tab's icon view, its label view, its selected drawable and its unselected
     * drawable.
     */
    private val tabs = listOf(
        listOf(R.id.home_tab_home_iv, R.id.home_tab_home_tv, R.drawable.ic_tab_home_select, R.drawable.ic_tab_home_unselect),
        listOf(R.id.home_tab_course_iv, R.id.home_tab_course_tv, R.drawable.ic_tab_course_select, R.drawable.ic_tab_course_unselect),
        listOf(R.id.home_tab_mine_iv, R.id.home_tab_mine_tv, R.drawable.ic_tab_mine_select, R.drawable.ic_tab_mine_unselect),
    )

    private fun home(): HomeActivity {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun updateDialog(a: HomeActivity) = a.supportFragmentManager.findFragmentByTag("dialog") as UpdateDialogFragment?

    private fun assertMarked(a: Activity, selected: Int) = tabs.forEachIndexed { i, (iv, tv, on, off) ->
        assertEquals(if (i == selected) on else off, shadowOf(a.findViewById<ImageView>(iv).drawable).createdFromResId)
        val colour = if (i == selected) R.color.home_tab_select else R.color.home_tab_un_select
        assertEquals(a.getColor(colour), a.findViewById<TextView>(tv).currentTextColor)
    }

    @Test
    fun tabBarSwitchesPagesAndMarksTheSelectedTab() {
        val a = home()
        val pager = a.findViewById<ViewPager>(R.id.vp_main)
        assertEquals(0, pager.currentItem)
        assertMarked(a, 0)
        // Clicking a tab's layout sets the pager to that tab's index.
        a.findViewById<View>(R.id.home_tab_course_ll).performClick()
        assertEquals(1, pager.currentItem)
        assertMarked(a, 1)
        a.findViewById<View>(R.id.home_tab_mine_ll).performClick()
        assertEquals(2, pager.currentItem)
        assertMarked(a, 2)
    }

    @Test
    fun newerVersionAsksStoragePermissionAndDownloads() {
        val a = home()
        // The update dialog appears only after the version check reply arrives, so the test waits
        // for it.
        Studio.waitUntil { updateDialog(a) != null }
        val update = updateDialog(a)!!
        assertEquals("V1.1.0 新版本升级", update.requireView().findViewById<TextView>(R.id.update_title_tv).text)
        assertTrue(update.isCancelable)
        // Without storage permission, the download button first shows a rationale alert, and its
        // right button makes the request.
        update.requireView().findViewById<View>(R.id.update_down_tv).performClick()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.request_permission_storage), alert.findViewById<TextView>(R.id.dialog_content).text)
        alert.findViewById<View>(R.id.dialog_right).performClick()
        val asked = shadowOf(a).lastRequestedPermission
        // The permission results below must carry this same request code to reach the download
        // path.
        assertEquals(136, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        // If both permissions are denied, a toast is shown and no download is queued.
        a.onRequestPermissionsResult(136, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(Studio.latestToast()!!.startsWith("App申请的权限已被拒绝"))
        val downloads = shadowOf(a.getSystemService(DownloadManager::class.java))
        assertEquals(0, downloads.requestCount)

        // Once both are granted, exactly one download is queued, for the apk path on the server's
        // own host.
        a.onRequestPermissionsResult(136, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(1, downloads.requestCount)
        val server = Uri.parse(System.getProperty(NetManager.BASE_URL_PROPERTY)).authority
        assertEquals("http://$server/files/xyoga-1.1.0.apk", shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun completedDownloadStartsTheInstall() {
        val a = home()
        Studio.waitUntil { updateDialog(a) != null }
        // With permissions already granted, the click queues the download at once, with no
        // rationale alert.
        shadowOf(a.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        updateDialog(a)!!.requireView().findViewById<View>(R.id.update_down_tv).performClick()
        val manager = a.getSystemService(DownloadManager::class.java)
        assertEquals(1, shadowOf(manager).requestCount)
        // A completion broadcast for download id 0 sends the activity to the install step.
        a.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        Studio.waitUntil { true }
        // While installs from unknown sources are not allowed, the activity first opens that
        // settings page for a result with request code 11.
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        assertEquals(11, settings.requestCode)

        // Once installs are allowed and the download is marked successful, returning from settings
        // opens the downloaded file with the apk MIME type.
        shadowOf(a.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(shadowOf(manager).getRequest(0)).status = DownloadManager.STATUS_SUCCESSFUL
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null)
        val install = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(manager.getUriForDownloadedFile(0), install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun updateDialogFollowsTypeAndVersions() {
        val a = home()
        Studio.waitUntil { updateDialog(a) != null }
        // The first dialog is dismissed so that offer() sees only the dialogs it causes.
        updateDialog(a)!!.dismiss()
        fun offer(type: String, code: String, force: String = "0"): String? {
            // Flushing the transactions before the call lets earlier dismissals finish; flushing
            // after it attaches any new dialog so that the lookup can find it.
            a.supportFragmentManager.executePendingTransactions()
            // offer() passes its code, force and type to DataBean in that order, with version name
            // "1.2.3".
            a.updateInfoSuccess(DownLoadInfoResponse.DataBean(code, force, type, "1.2.3", "", ""))
            a.supportFragmentManager.executePendingTransactions()
            val shown = updateDialog(a) ?: return null
            return "${shown.requireView().findViewById<TextView>(R.id.update_title_tv).text} ${shown.isCancelable}".also { shown.dismiss() }
        }
        // With the app's version code of 1, these traced cases apply: type "0" with code 5 offers
        // nothing, and code 1 offers nothing for type "1". Type "1" with code 5 gives a cancelable
        // dialog. Type "2" is non-cancelable with force "1" and cancelable with force "0".
        assertNull(offer("0", "5"))
        assertNull(offer("1", "1"))
        assertNull(offer("2", "0", "9"))
        assertEquals("V1.2.3 新版本升级 true", offer("1", "5"))
        assertEquals("V1.2.3 新版本升级 false", offer("2", "5", "1"))
        assertEquals("V1.2.3 新版本升级 true", offer("2", "5", "0"))
    }
}
