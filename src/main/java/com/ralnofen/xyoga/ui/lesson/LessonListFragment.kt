/*
 * Shows a paged, pull-to-refresh list of lessons in one of two modes: booked schedule or past
 * class log. initData reads brand, venue and mode from the arguments and builds the matching
 * presenter. initView wires the adapter, whose refresh and load-more callbacks ask that presenter
 * for a page; the presenter answers through showLessonList or showError. The inner adapter and
 * holder read the fragment's mode to pick the empty layout and row behaviour; in schedule mode a
 * row's order button cancels the appointment and reloads the list.
 */
package com.ralnofen.xyoga.ui.lesson

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.base.BaseFragment
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.ListData
import com.ralnofen.lib_common.utils.DimenUtil
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.list.BaseLoadMoreAdapter
import com.ralnofen.lib_common.view.list.BaseViewHolder
import com.ralnofen.lib_common.view.list.DefaultLoadMoreAdapter
import com.ralnofen.xyoga.R

/**
 * 排课、上课记录列表
 */
class LessonListFragment : BaseFragment(), ILessonView, BaseLoadMoreAdapter.LoadMoreListener {

    /**
     * SCHEDULE picks SchedulePresenter, the cancel button and the card number; LOG picks
     * LessonLogPresenter and hides both views.
     */
    enum class MODEL {
        SCHEDULE, LOG
    }

    /**
     * Replaced by onCreatePresenter; page requests go through a null-safe call, so one made while
     * this is null is skipped.
     */
    private var mPresenter: BaseLessonPresenter? = null

    companion object {
        val KEY_BRAND_ID = "brand_id"
        val KEY_VENUE_ID = "venue_id"
        val KEY_MODEL = "model"
        /**
         * The bundle carries all three keys that initData reads back; the mode is stored as
         * Serializable and cast back to MODEL there.
         */
        fun createFragment(brand_id: String, venue_id: String, model: MODEL): LessonListFragment {
            val fragment = LessonListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_BRAND_ID, brand_id)
            bundle.putString(KEY_VENUE_ID, venue_id)
            bundle.putSerializable(KEY_MODEL, model)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Rebuilds the presenter for the new brand and venue, then refreshes from the first page. The
     * arguments keep the ids for a recreated fragment.
     */
    fun resetBrandIdAndVenueId(brand_id: String, venue_id: String) {
        this.mBrandId = brand_id
        this.mVenueId = venue_id
        // Only written when arguments exist; otherwise the ids live only in the fields.
        arguments?.putString(KEY_BRAND_ID, brand_id)
        arguments?.putString(KEY_VENUE_ID, venue_id)
        onCreatePresenter()
        // Refresh sends isClean true, so rows from the previous venue are cleared before the new
        // page is added.
        mAdapter.onRefresh()
    }

    override fun getLayoutId(): Int = R.layout.common_list_layout

    val mAdapter: ScheduleAdapter = ScheduleAdapter()

    /**
     * Empty until initData copies the arguments; the mode defaults to LOG.
     */
    private var mBrandId: String = ""
    private var mVenueId: String = ""
    private var model = MODEL.LOG

    /**
     * Loading starts in initView through mAdapter.onRefresh, so these hooks do nothing.
     */
    override fun lazyLoad() {
    }

    override fun lazyLoadOnResume() {
    }

    /**
     * isClean is true on the refresh path and false on load-more, which appends.
     */
    override fun showLessonList(dataList: ListData<LessonInfo>, isClean: Boolean) {
        if (isClean) {
            mAdapter.cleanData()
        }
        mAdapter.addNextPageDataAndShow(dataList.list)
        // Paging stops once the adapter holds at least the server-reported total, for example
        // total 23 with 23 rows loaded; a refresh with isClean clears rows first so the count
        // restarts, and paging with it.
        mAdapter.setLoadMoreEnable(dataList.total.toInt() > mAdapter.dataCount)
    }


    /**
     * The old presenter is destroyed before the new one is created and attached, so only one
     * presenter is ever attached to this view.
     */
    private fun onCreatePresenter() {
        mPresenter?.onDestroy()
        when (model) {
            MODEL.SCHEDULE -> mPresenter = SchedulePresenter(mBrandId, mVenueId)
            MODEL.LOG -> mPresenter = LessonLogPresenter(mBrandId, mVenueId)
        }
        mPresenter?.attachView(this)
    }

    override fun initData() {
        arguments?.let { argument ->
            mBrandId = argument.getString(KEY_BRAND_ID, "")
            mVenueId = argument.getString(KEY_VENUE_ID, "")
            // The cast needs the mode key; a bundle without it makes initData throw.
            model = argument.getSerializable(KEY_MODEL) as MODEL
        }
        onCreatePresenter()
    }

    override fun initView() {
        // Load-more starts enabled; showLessonList turns it off once the total is reached.
        mAdapter.setLoadMoreEnable(true)
        mAdapter.setIsShowNoMore(true)
        mAdapter.setSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutSRL))
        mAdapter.setLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.listRCV).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.listRCV).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.listRCV).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every row but the last adapter position gets a 15dp top gap, wherever the list
                // is scrolled.
                if (parent.getChildAdapterPosition(view) != mAdapter.itemCount - 1) {
                    outRect.top = DimenUtil.dip2px(getActivityContext(), 15f)
                }
            }
        })
        // The first page is requested here, after the adapter and list are wired.
        mAdapter.onRefresh()
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun showError(errorCode: Int, msg: String) {
        super.showError(errorCode, msg)
        // A failed request never reaches showLessonList, so the adapter's pending load is closed
        // here.
        mAdapter.loadDataComplete()
    }

    override fun onLoadMore(timestamp: Long, page: Int, pageSize: Int) {
        // Sends a 1-based item index, not a page number: page 2 with size 20 gives 41.
        mPresenter?.showLessonList(page * pageSize + 1, pageSize, false)
    }

    override fun onRefresh(page: Int, pageSize: Int) {
        // Same index as load-more, for example page 0 with size 20 gives 1, but with refresh true
        // so old rows are cleared.
        mPresenter?.showLessonList(page * pageSize + 1, pageSize, true)
    }

    inner class ScheduleAdapter
        : DefaultLoadMoreAdapter<LessonHolder, LessonInfo>() {

        override fun getNoDataToastViewLayoutId(): Int {
            return if (model == MODEL.SCHEDULE) R.layout.empty_lesson else R.layout.empty_lesson_log;
        }

        override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): LessonHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_lesson, parent, false)
            return LessonHolder(root)
        }
    }

    inner class LessonHolder(itemView: View) : BaseViewHolder<LessonInfo>(itemView) {
        private var data: LessonInfo? = null

        /**
         * Runs once per holder; the mode is fixed for the fragment, so listeners and hidden views
         * set here stay valid across rebinds.
         */
        init {
            when (model) {
                MODEL.SCHEDULE -> {
                    containerView.findViewById<TextView>(R.id.orderTV).setOnClickListener {
                        // Reads the row last bound by setView, so a recycled holder cancels its
                        // current lesson.
                        data?.let {
                            // The cancel call takes brand and venue from BrandVenueMgr, not from
                            // mBrandId and mVenueId.
                            LessonClient.INSTANCE.cancelLessonAppointment(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId(), it.id).subscribe({
                                if (it.isValid()) {
                                    ToastUtils.showToastShort("取消成功")
                                    // A successful cancel reloads from the first page.
                                    mAdapter.onRefresh()
                                } else this@LessonListFragment.showError(it.errno, it.error)
                            }, {
                                it.printStackTrace();
                                this@LessonListFragment.showError(-1, "error : ${it.message}")
                            })
                        }
                    }
                }
                MODEL.LOG -> {
                    containerView.findViewById<TextView>(R.id.cardNoTv).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.orderTV).visibility = View.GONE
                }
            }
        }

        override fun setView(data: LessonInfo?, position: Int) {
            // Kept for the cancel click handler set in init.
            this.data = data
            data?.let {
                // Loads the coach avatar into the cover view, falling back to the lesson drawable
                // on error.
                GlideApp.with(itemView).load(it.coach_avatar_url).error(R.drawable.img_lesson_cover)
                        .into(containerView.findViewById<ImageView>(R.id.coverIV))
                containerView.findViewById<TextView>(R.id.titleTV).text = it.course_name
                containerView.findViewById<TextView>(R.id.teacherTv).text = it.coach_name
                containerView.findViewById<TextView>(R.id.roomNameTV).text = it.classroom
                when (model) {
                    MODEL.SCHEDULE -> {
                        // Only schedule mode fills the card number; log mode hid that view in
                        // init.
                        containerView.findViewById<TextView>(R.id.cardNoTv).text = "会员卡号：${it.reservation_mcard_on}"
                    }
                }
                // Renders as date, a dot, then start and end joined by a dash.
                containerView.findViewById<TextView>(R.id.dateTV).text = "${it.date}. ${it.start}-${it.end}"
            }
        }
    }
}
