/*
 * Hosts the list of lessons already attended. It titles the screen, makes the back icon finish the
 * activity, and adds a LessonListFragment in LOG mode to the container, keyed by the brand and
 * venue ids BrandVenueMgr holds when initView runs. Errors are logged and shown as a short toast.
 */
package com.ralnofen.xyoga.ui.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.lesson.LessonListFragment

class LessonLogActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.titleTV).text = "已上课程"
        findViewById<ImageView>(R.id.backIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        // State loss is tolerated, so the add does not throw if it runs after state has been
        // saved.
        supportFragmentManager.beginTransaction().add(R.id.containerFL,
                LessonListFragment.createFragment(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId(), LessonListFragment.MODEL.LOG)).commitAllowingStateLoss()
    }

    override fun start() {

    }

    override fun getPrimaryColor(): Int {
        return resources.getColor(R.color.dark_enable)
    }

    override fun showError(errorCode: Int, msg: String) {
        LogUtils.e("errorCode = $errorCode msg = $msg")
        ToastUtils.showToastShort(msg)
    }

    override fun layoutId(): Int {
        return R.layout.activity_container_drak
    }
}
