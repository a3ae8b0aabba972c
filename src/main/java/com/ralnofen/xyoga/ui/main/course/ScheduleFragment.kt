package com.ralnofen.xyoga.ui.main.course

import android.os.Bundle
import android.widget.LinearLayout
import com.ralnofen.lib_common.base.BaseFragment
import com.ralnofen.lib_common.view.list.BaseLoadMoreAdapter
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.lesson.LessonListFragment

/**
 * Hosts a schedule-mode LessonListFragment and forwards brand/venue changes and refresh requests
 * to it.
 */
class ScheduleFragment: BaseFragment() {
    companion object {
        /**
         * The ids travel in the arguments bundle under LessonListFragment's keys so that initData
         * can read them back after the fragment is recreated.
         */
        fun createFragment(brand_id: String, venue_id: String): ScheduleFragment {
            return ScheduleFragment().apply {
                arguments = Bundle().apply {
                    putString(LessonListFragment.KEY_BRAND_ID, brand_id)
                    putString(LessonListFragment.KEY_VENUE_ID, venue_id)
                }
            }
        }
    }
    private var mBrandId: String = ""
    private var mVenueId: String = ""

    var lessonListFragment: LessonListFragment ?= null

    /**
     * The ids are stored, in the arguments too, even before the child exists, so initData and the
     * child created later in initView get the latest values; the safe call skips forwarding until
     * then.
     */
    override fun setBrandIdAndVenueId(brand_id: String, venue_id: String) {
        mBrandId = brand_id
        mVenueId = venue_id
        arguments?.putString(LessonListFragment.KEY_BRAND_ID, brand_id)
        arguments?.putString(LessonListFragment.KEY_VENUE_ID, venue_id)
        lessonListFragment?.resetBrandIdAndVenueId(brand_id, venue_id)
    }

    override fun refreshList() {
        // Refreshes from offset 0 with a page size of 15; this is a no-op until initView has
        // created the child.
        lessonListFragment?.onRefresh(0, BaseLoadMoreAdapter.PAGE_SIZE)
    }

    override fun initData() {
        arguments?.run {
            // Missing arguments fall back to empty strings, which are then passed on to the child
            // unchanged.
            mBrandId = getString(LessonListFragment.KEY_BRAND_ID, "")
            mVenueId = getString(LessonListFragment.KEY_VENUE_ID, "")
        }
    }

    override fun initView() {
        // Requires that the fragment view already exists; this throws if it is called before the
        // view is created.
        this.view!!.run {
            // Top padding equal to the status bar height keeps the title row below the status bar.
            findViewById<LinearLayout>(R.id.titleLL).setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)

            val restored = childFragmentManager.findFragmentById(R.id.containerFL) as LessonListFragment?
            (restored ?: LessonListFragment.createFragment(mBrandId, mVenueId, LessonListFragment.MODEL.SCHEDULE)).apply {
                // The reference is kept before the transaction is committed so later refresh and
                // id-change calls reach this child.
                lessonListFragment = this
                // A new child is added unless one was restored with this fragment's state; state
                // loss is tolerated rather than throwing after onSaveInstanceState.
                if (restored == null) this@ScheduleFragment.childFragmentManager.beginTransaction().add(R.id.containerFL, this).commitAllowingStateLoss()
            }
        }
    }

    override fun lazyLoad() {

    }

    override fun lazyLoadOnResume() {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_schedule
    }

}
