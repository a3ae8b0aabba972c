/*
 * Runs the home screen, a three-page pager (home, schedule, mine) with a bottom tab bar kept in
 * step with it, and handles app upgrades. When the screen starts, the presenter fetches update
 * info; if the server offers a newer build, an update dialog appears. Tapping download starts a
 * storage-permission flow, and only after permission is granted does DownLoadServiceUtils fetch
 * the APK. The install continues in onActivityResult under UNKNOWN_APP_SOURCES_REQUEST_CODE. Brand
 * or venue changes and bookings reported by the home page are forwarded to the schedule page.
 */
package com.ralnofen.xyoga.ui.main

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.app.AppInfo
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.net.response.DownLoadInfoResponse
import com.ralnofen.lib_common.utils.DownLoadServiceUtils
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.PermissionRequestUtil
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.dialog.CommonAlertView
import com.ralnofen.lib_common.view.dialog.UpdateDialogFragment
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.lib_common.view.viewpager.BaseViewPager
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.main.course.ScheduleFragment
import com.ralnofen.xyoga.ui.main.home.HomeFragment
import com.ralnofen.xyoga.ui.user.MineFragment
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity(), HomeFragment.HomeFragmentListener, HomeContract.View {

    companion object {
        /**
         * Passed to judgePermissionOver23 and matched again in onRequestPermissionsResult, so both
         * sides must read this same value.
         */
        private var REQUEST_PERMISSION = 136

        /**
         * Pager positions: they match the order initView adds pages to mFragments, so reordering
         * either one means reordering the other.
         */
        private const val HOME_TAB : Int = 0
        private const val COURSE_TAB : Int = 1
        private const val MINE_TAB : Int = 2
        // 依次为 0：home fragment, 1 course fragment, 2 mine fragment
        private const val NUM_PAGES : Int = 3

        /**
         * Given to DownLoadServiceUtils and checked in onActivityResult, where a RESULT_OK under
         * this code resumes the install.
         */
        private const val UNKNOWN_APP_SOURCES_REQUEST_CODE = 11

        /**
         * Started for result, so the caller's onActivityResult receives requestCode when this
         * screen finishes.
         */
        fun launch(context: FragmentActivity, requestCode: Int) {
            context.startActivityForResult(
                Intent(context, HomeActivity::class.java),
                requestCode
            )
        }
    }

    private var mPageAdapter: FragmentAdapter? = null

    // Lazy, so the presenter is created on first use in initView, where attachView must happen
    // before start asks for update info.
    private val mPresenter by lazy {
        HomePresenter()
    }

    // 存放Fragment fragments
    private val mFragments = ArrayList<Fragment>()
    // Read by onVenueOrBrandChanged and onAppointmentSuccess; FragmentAdapter.instantiateItem
    // overwrites them with the instances the pager really shows.
    var homeFragment: HomeFragment? = null
    var scheduleFragment: ScheduleFragment? = null

    // Created only once storage permission is granted and stays null until then, which is why
    // onActivityResult and onDestroy use safe calls.
    var mDownLoad: DownLoadServiceUtils<HomeActivity>? = null
    // Kept from the latest update info so the download can start later, after the permission
    // dialog and system prompt, with the right URL.
    private var mDownLoadUrl = ""



    // Order matters: attach the presenter, build pages in tab order, install the adapter and
    // listeners, then select the home tab.
    override fun initView() {
        mPresenter.attachView(this)
        homeFragment = HomeFragment.createFragment(this)
        scheduleFragment = ScheduleFragment.createFragment(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId())
        mFragments.add(homeFragment ?: throw NullPointerException())
        mFragments.add(scheduleFragment ?: throw NullPointerException())
        mFragments.add(MineFragment.createFragment())
        mPageAdapter =  FragmentAdapter(supportFragmentManager)

        vp_main.adapter = mPageAdapter
        vp_main.setNoFocus(true)
        vp_main.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Keeps the tab bar in step whether the page changed by a swipe or by a tab click
            // setting currentItem.
            override fun onPageSelected(position: Int) {
                setTextAndIconSelectColor(position)
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })

        // 主页
        home_tab_home_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                vp_main.currentItem = HOME_TAB
            }
        })

        // 课程
        home_tab_course_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                vp_main.currentItem = COURSE_TAB
            }
        })

        // 我的
        home_tab_mine_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                vp_main.currentItem = MINE_TAB
            }
        })
        initFragmentStatus(HOME_TAB)
    }

    // The explicit repaint is needed because the pager already sits at position 0 at start, so
    // selecting 0 fires no onPageSelected.
    private fun initFragmentStatus(selectIndex : Int) {
        vp_main.currentItem = selectIndex
        setTextAndIconSelectColor(selectIndex)
    }

    override fun start() {
        // The reply comes back in updateInfoSuccess or updateInfoFailed.
        mPresenter.requestUpdateInfo()
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    override fun showError(errorCode: Int, msg: String) {
    }

    // Shows the update dialog only for a real upgrade, and locks it open only when the installed
    // build is at or below the forced threshold.
    override fun updateInfoSuccess(data: DownLoadInfoResponse.DataBean) {
        LogUtils.e("updateinfo:" + data.toString())
        val installedCode = AppInfo.APP_VERSION_CODE
        val apkCode = Integer.parseInt(data.version_code)
        val forceUpdateCode = Integer.parseInt(data.force_upgrade_version)
        // 0：无升级 1：普通升级 2：强制升级
        if (data.type != "0" && apkCode > installedCode) {
            val dialogFragment = UpdateDialogFragment()
            // 强制更新
            if (data.type == "2" && installedCode <= forceUpdateCode) {
                dialogFragment.isCancelable = false
            }
            val title = "V${data.version_name} 新版本升级"
            val content = data.description
            mDownLoadUrl = data.url
            dialogFragment.setListener(object : UpdateDialogFragment.IDialogInterface{
                override fun download() {
                    // Only enters the permission flow; the download itself starts in
                    // requestPermissionSuccess.
                    requestPermission()
                }
            })
            dialogFragment.setUpdateInfo(title, content)
            dialogFragment.show(supportFragmentManager, "dialog")
        }

    }

    override fun updateInfoFailed(code: String, errMsg: String) {

    }

    /**
     * 处理 更改APK文件权限的描述
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result or request code is ignored, so cancelling the unknown-sources screen
        // leaves the downloaded APK uninstalled.
        if (RESULT_OK == resultCode && UNKNOWN_APP_SOURCES_REQUEST_CODE == requestCode) {
            LogUtils.e("权限回调")
            mDownLoad?.installApk()
        }
    }

    // Pages are built ahead in initView and served by position from mFragments.
    inner class FragmentAdapter : FragmentStatePagerAdapter {


        constructor(fm : FragmentManager) : super(fm) {
        }

        override fun getItem(p0: Int): Fragment {
            // Only consulted when the fragment manager has no saved page for this position, so
            // after a recreation the list entries may not be the pages on screen.
            return mFragments[p0]
        }

        // After a recreation the pager hands back the restored pages, not those in mFragments, so
        // the references and the listener follow the pages actually shown.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                if (it is HomeFragment) homeFragment = it.apply { homeFragmentListener = this@HomeActivity }
                if (it is ScheduleFragment) scheduleFragment = it
            }
        }

        override fun getCount(): Int {
            // Always 3 after initView, one page per tab constant.
            return mFragments.size
        }
    }

    // Paints exactly one tab as selected; a position outside the three tab constants changes
    // nothing.
    private fun setTextAndIconSelectColor(item: Int) {
        when (item) {
            HOME_TAB -> {
                home_tab_home_iv.setImageResource(R.drawable.ic_tab_home_select)
                home_tab_course_iv.setImageResource(R.drawable.ic_tab_course_unselect)
                home_tab_mine_iv.setImageResource(R.drawable.ic_tab_mine_unselect)
                home_tab_home_tv.setTextColor(resources.getColor(R.color.home_tab_select))
                home_tab_course_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
                home_tab_mine_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
            }

            COURSE_TAB -> {
                home_tab_home_iv.setImageResource(R.drawable.ic_tab_home_unselect)
                home_tab_course_iv.setImageResource(R.drawable.ic_tab_course_select)
                home_tab_mine_iv.setImageResource(R.drawable.ic_tab_mine_unselect)
                home_tab_home_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
                home_tab_course_tv.setTextColor(resources.getColor(R.color.home_tab_select))
                home_tab_mine_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
            }
            MINE_TAB -> {

                home_tab_home_iv.setImageResource(R.drawable.ic_tab_home_unselect)
                home_tab_course_iv.setImageResource(R.drawable.ic_tab_course_unselect)
                home_tab_mine_iv.setImageResource(R.drawable.ic_tab_mine_select)
                home_tab_home_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
                home_tab_course_tv.setTextColor(resources.getColor(R.color.home_tab_un_select))
                home_tab_mine_tv.setTextColor(resources.getColor(R.color.home_tab_select))
            }
        }
    }

    private inner class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = NUM_PAGES

        override fun createFragment(position: Int): Fragment {
            when (position) {
                HOME_TAB -> {
                    val fragment = HomeFragment.createFragment(this@HomeActivity)
                    homeFragment = fragment
                    return fragment
                }
                COURSE_TAB -> {
                    val fragment = ScheduleFragment.createFragment(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId())
                    scheduleFragment = fragment
                    return fragment
                }

                MINE_TAB -> {
                    return MineFragment.createFragment()
                }
                else -> {
                    val fragment = HomeFragment.createFragment(this@HomeActivity)
                    homeFragment = fragment
                    return fragment
                }
            }
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    // A callback from the home page; if the schedule page is not known yet, the safe call drops
    // the change.
    override fun onVenueOrBrandChanged(brandId: String, venueId: String) {
        // 分店或品牌更改 重新刷新预约课程页
        scheduleFragment?.setBrandIdAndVenueId(brandId, venueId)
    }


    // Also a home page callback, forwarded so the schedule list shows the new booking.
    override fun onAppointmentSuccess() {
        // 用户预约了课程
        // 刷新预约列表
        scheduleFragment?.refreshList()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionRequestUtil turns grantResults into an allow or deny for the listener; only
        // REQUEST_PERMISSION is acted on, and other codes fall through the when.
        PermissionRequestUtil.solvePermissionRequest(requestCode,
            grantResults,
            object : PermissionRequestUtil.PermissionRequestListener {
                override fun onPermissionReqResult(reqCode: Int, isAllow: Boolean) {
                    when (reqCode) {
                        REQUEST_PERMISSION -> {
                            if (isAllow) {
                                LogUtils.i("已获取所有权限")
                                // 获取所有权限
                                requestPermissionSuccess(reqCode)
                            } else {
                                LogUtils.i("已拒绝权限")
                                requestPermissionFailed(reqCode)
                            }
                        }

                    }
                }

            })
    }

    // If both storage permissions are already held, the download starts at once; otherwise a
    // dialog explains why, and only its right button asks the system, while the left button ends
    // the flow with no download.
    private fun requestPermission() {
        val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        if (PermissionRequestUtil.checkPermission(activityContext, permission)) {
            requestPermissionSuccess(REQUEST_PERMISSION)
        } else {
            val msg = getString(R.string.request_permission_storage)
            CommonAlertView.Builder(activityContext, CommonAlertView.DialogType.RIGHTGREEN)
                .setOnCloseDialoglistener(object : CommonAlertView.ICloseDialog {
                    override fun rightClick() {
                        PermissionRequestUtil.judgePermissionOver23(activityContext, permission, REQUEST_PERMISSION)
                    }

                    override fun leftClick() {
                    }

                }).setMessage(msg, getString(R.string.cancel), getString(R.string.ok))
                .createDialog().show()
        }
    }

    private fun requestPermissionSuccess(reqCode: Int) {
        // Each call makes a new instance, replacing any earlier one, so onActivityResult and
        // onDestroy act on the latest download.
        mDownLoad = DownLoadServiceUtils(this, UNKNOWN_APP_SOURCES_REQUEST_CODE)
        mDownLoad?.downloadAPK(mDownLoadUrl)
    }

    private fun requestPermissionFailed(reqCode : Int) {
        // Denial only shows a toast; the update dialog stays as it was, and tapping download again
        // restarts the flow.
        ToastUtils.showToastShort("App申请的权限已被拒绝,为了能正常使用,请进入设置--权限管理打开相关权限")
    }

    override fun onDestroy() {
        super.onDestroy()
        // mDownLoad is still null if no download ever began, so the receiver step is skipped then.
        mPresenter.detachView()
        mDownLoad?.unregistReceiver()
    }
}
