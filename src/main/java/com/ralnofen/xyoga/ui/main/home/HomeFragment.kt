/*
 * Shows a venue's week of lesson days, the lessons of the chosen day and a coach strip, and lets
 * the user book a lesson with one of their cards. Loading starts in initData with the brand list.
 * onGetBrandListSuccess picks a brand and venue and hands them to onBrandVenueChanged, which
 * stores them in BrandVenueMgr before fetching the user's cards and the schedule with the ids read
 * back from there. The schedule fills DayAdapter, and binding the checked day pushes that day's
 * lessons into ScheduleAdapter. The venue and card menus are overlays switched by visibility, and
 * their adapters read mVenueList and mCardList directly.
 */
package com.ralnofen.xyoga.ui.main.home

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.request.RequestOptions
import com.britefen.testground.SlideTitlePage
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.base.BaseFragment
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.lib_common.net.response.BrandInfo
import com.ralnofen.lib_common.net.response.CardInfo
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.VenueLessonData
import com.ralnofen.lib_common.utils.DimenUtil
import com.ralnofen.lib_common.utils.StringUtils
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.CheckableLayout
import com.ralnofen.lib_common.view.list.BaseLoadMoreAdapter
import com.ralnofen.lib_common.view.list.BaseViewHolder
import com.ralnofen.lib_common.view.list.DefaultLoadMoreAdapter
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.xyoga.R

/**
 * Hosts the home schedule page and acts as the BrandVenueMgr brand callback and as the lesson
 * list's refresh listener, so a swipe refresh reloads the whole schedule.
 */
class HomeFragment : BaseFragment(), BrandVenueMgr.BrandListener,
        BaseLoadMoreAdapter.LoadMoreListener {
    var homeFragmentListener: HomeFragmentListener? = null
    /**
     * The day currently marked checked; it is replaced on each schedule load and on each day tap,
     * and the previous one is unchecked first so only one day is checked at a time.
     */
    var mCheckedOne: VenueLessonData.CourseScheduleBean? = null
    /**
     * Coaches from the last successful schedule response, read by CoachHolder when the last
     * lesson-list row is bound.
     */
    private var mCoachList: List<VenueLessonData.CoachBean>? = null
    /**
     * Cards the user holds at the current venue; CardAdapter shows this list directly, and
     * LessonHolder reads its size to decide between direct booking and the card menu.
     */
    var mCardList: MutableList<CardInfo> = mutableListOf()
    val mDayAdapter: DayAdapter = DayAdapter()
    private val mLessonAdapter: ScheduleAdapter = ScheduleAdapter()
    private val mVenueList: MutableList<BrandVenueModel> = mutableListOf()
    private val mVenueAdapter: VenueAdapter = VenueAdapter()
    val mCardAdapter: CardAdapter = CardAdapter()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Shows the loading view and asks BrandVenueMgr for the brand list; the result arrives in
     * onGetBrandListSuccess, whose paths end by hiding the loading view.
     */
    override fun initData() {
        showLoading()
        BrandVenueMgr.INSTANCE.getBrandList(this)
    }

    override fun lazyLoad() {
    }

    override fun lazyLoadOnResume() {
    }

    override fun initView() {
        // Pushes the title row down by the status bar height so its content starts below the
        // status bar.
        requireView().findViewById<LinearLayout>(R.id.titleLL).setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
        requireView().findViewById<TextView>(R.id.choiceVenueTV).setOnClickListener {
            toggleVenueMenu()
        }
        initDayList()
        initLessonList()
        initVenueListMenu()
        initCardListMenu()
    }

    /**
     * Opening the menu refreshes the venue list, because mVenueList is rebuilt on every brand list
     * load without notifying the adapter.
     */
    fun toggleVenueMenu() {
        if (requireView().findViewById<ConstraintLayout>(R.id.venueCL).visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.venueCL).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.venueCL).visibility = View.VISIBLE
            mVenueAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Both the venue overlay and its list start hidden; tapping the area outside the list closes
     * it without choosing a venue.
     */
    private fun initVenueListMenu() {
        requireView().findViewById<ConstraintLayout>(R.id.venueCL).visibility = View.GONE
        requireView().findViewById<View>(R.id.venueTouchCloseV).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.venueCL).visibility = View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.venueListRCV).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.venueListRCV).adapter = mVenueAdapter
    }

    /**
     * Closing the card overlay by tapping outside also enables the venue picker again, matching
     * the close branch of toggleCardMenu.
     */
    private fun initCardListMenu() {
        requireView().findViewById<ConstraintLayout>(R.id.choiceCardCL).visibility = View.GONE
        requireView().findViewById<View>(R.id.cardTouchCloseV).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.choiceCardCL).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.choiceVenueTV).isEnabled = true
        }
        requireView().findViewById<RecyclerView>(R.id.cardListRCV).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.cardListRCV).adapter = mCardAdapter
    }

    /**
     * Opening the menu rebinds the card rows, since mCardList is refilled by getUserCardList
     * without notifying this adapter.
     */
    fun toggleCardMenu() {
        if (requireView().findViewById<ConstraintLayout>(R.id.choiceCardCL).visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.choiceCardCL).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.choiceVenueTV).isEnabled = true
        } else {
            // While the card menu is open, the venue picker is disabled so the venue cannot change
            // under a pending booking; it is enabled again when the menu closes.
            requireView().findViewById<TextView>(R.id.choiceVenueTV).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.choiceCardCL).visibility = View.VISIBLE
            mCardAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Seven columns make each grid row hold one week of days; the decoration adds 3 raw pixels to
     * the right of cells, unlike the dp-based gap in the lesson list.
     */
    private fun initDayList() {
        requireView().findViewById<RecyclerView>(R.id.dayOfWeekRCV).layoutManager = GridLayoutManager(activityContext, 7, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.dayOfWeekRCV).adapter = mDayAdapter
        requireView().findViewById<RecyclerView>(R.id.dayOfWeekRCV).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.indexOfChild(view) != mDayAdapter.getItemCount() - 1) {
                    outRect.right = 3
                }
            }
        })
    }

    /**
     * Paging is switched off and no "no more" footer is shown, because each day's lessons come in
     * one list; pulling the refresh layout reaches onRefresh and reloads the schedule.
     */
    private fun initLessonList() {
        mLessonAdapter.setLoadMoreEnable(false)
        mLessonAdapter.setIsShowNoMore(false)
        mLessonAdapter.setSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutSRL))
        mLessonAdapter.setLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.lessonListRCV).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.lessonListRCV).adapter = mLessonAdapter
        requireView().findViewById<RecyclerView>(R.id.lessonListRCV).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every lesson row except the last adapter position gets a 15 dp top gap.
                if (parent.getChildAdapterPosition(view) != mLessonAdapter.getItemCount() - 1) {
                    outRect.top = DimenUtil.dip2px(activityContext, 15f)
                }
            }
        })
    }

    /**
     * Prefers the brand whose id is stored in BrandVenueMgr and falls back to the first brand, so
     * a saved choice survives reloads; an empty list shows the empty view and stops loading.
     */
    override fun onGetBrandListSuccess(list: List<BrandInfo>) {
        if (list.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
            var brand = list.find {
                it.brand_id == BrandVenueMgr.INSTANCE.getBrandId()
            }
            if (brand == null) {
                brand = list[0]
            }
            GlideApp.with(activityContext)
                    .load(brand.brand_logo)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.brandIV))
            // A null venue list is taken as empty, so the loading view started in initData is
            // hidden either way.
            (brand.venues ?: listOf()).let { venueList ->
                if (venueList.isNotEmpty()) {
                    // The venue is chosen like the brand: the stored venue id if it is in this
                    // brand's list, otherwise the first venue.
                    var venue = venueList.find {
                        val venueId = BrandVenueMgr.INSTANCE.getVenueId()
                        venueId == it.id
                    }
                    if (venue == null) {
                        venue = venueList[0]
                    }
                    requireView().findViewById<TextView>(R.id.choiceVenueTV).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.venueNameTV).text = venue.name
                    // Hands over to the schedule load, which hides the loading view when it
                    // finishes.
                    onBrandVenueChanged(brand.brand_id, venue.id)
                    // Flattens every venue of every brand into one menu list, not only the chosen
                    // brand's; for example brands with 2 and 1 venues give 3 menu rows.
                    mVenueList.clear()
                    for (info in list) {
                        for (venueInfo in info.venues.orEmpty()) {
                            mVenueList.add(BrandVenueModel(info.brand_id, info.brand_name, info.brand_logo, venueInfo.id, venueInfo.name))
                        }
                    }
                } else {
                    // A brand without venues hides the venue picker and ends the loading here,
                    // since no schedule load is started.
                    requireView().findViewById<TextView>(R.id.choiceVenueTV).visibility = View.GONE
                    hideLoadingView()
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
            hideLoadingView()
        }
    }

    /**
     * BrandVenueMgr must be updated first: getUserCardList and showDateList read the brand and
     * venue ids from it rather than from the parameters.
     */
    fun onBrandVenueChanged(brandId: String, venueId: String) {
        BrandVenueMgr.INSTANCE.setCurrentBrand(brandId, venueId)
        getUserCardList()
        homeFragmentListener?.onVenueOrBrandChanged(brandId, venueId)
        showDateList()
    }

    /**
     * Clears the cards at once so no card of the previous venue remains listed while the new
     * request is running.
     */
    fun getUserCardList() {
        mCardList.clear()
        UserClient.INSTANCE.getUserCardList(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId()).subscribe(
                { response ->
                    if (response.isValid()) {
                        // The card list was emptied when the request started, so on failure no
                        // card of the previous venue is left to book with.
                        mCardList.clear()
                        mCardList.addAll(response.data)
                    } else {
                        ToastUtils.showToastShort("获取卡片失败 it" + response.error)
                    }
                },
                { e ->
                    ToastUtils.showToastShort("获取卡片失败 it" + e.message)
                    e.printStackTrace()
                }
        )
    }


    /**
     * Loads the venue's schedule and resets the day selection; a failed or invalid response only
     * ends the refresh state and keeps the old days.
     */
    fun showDateList() {
        showLoading()
        LessonClient.INSTANCE.getVenueLessonList(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId()).subscribe(
                { response ->
                    if (response.isValid()) {
                        // Preselects the first day with at least one lesson, falling back to the
                        // first day; with no days at all the lesson list is emptied here.
                        mCheckedOne = response.data.course_schedule.firstOrNull {
                            it.count > 0
                        }
                                ?: response
                                        .data
                                        .course_schedule.firstOrNull()
                        mCheckedOne?.isChecked = true
                        if (mCheckedOne == null) showLessonList(listOf())
                        // The lessons are shown only when DayAdapter binds the checked day, so the
                        // notify call below is what fills the lesson list.
                        mDayAdapter.setData(response.data.course_schedule)
                        mDayAdapter.notifyDataSetChanged()
                        mCoachList = response.data.coach
                    } else {
                        mLessonAdapter.loadDataComplete()
                    }
                    hideLoadingView()
                },
                { e ->
                    e.printStackTrace()
                    mLessonAdapter.loadDataComplete()
                    hideLoadingView()
                }
        )
    }

    /**
     * Replaces the lesson list as one page; an empty list leaves the adapter with its placeholder
     * and coach rows.
     */
    fun showLessonList(list: List<LessonInfo>) {
        mLessonAdapter.cleanData()
        mLessonAdapter.addNextPageDataAndShow(list)
    }

    /**
     * Books the lesson stored in mCardAdapter.currentLesson with the given card and does nothing
     * if no lesson was chosen.
     */
    fun makeAppointment(cardInfo: CardInfo) {
        val currentLesson = mCardAdapter.currentLesson
        if (currentLesson != null) {
            showLoading()
            LessonClient.INSTANCE.makeLessonAppointment(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId(), cardInfo.id, currentLesson.schedule_id).subscribe(
                    { response ->
                        if (response.isValid()) {
                            homeFragmentListener?.onAppointmentSuccess()
                            // A successful booking reloads the schedule so the booked lesson shows
                            // as booked; that reload hides the loading view when it finishes.
                            showDateList()
                            ToastUtils.showToastShort("预约成功")
                        } else {
                            showError(response.errno, response.error)
                            hideLoadingView()
                        }
                    },
                    { e ->
                        e.printStackTrace()
                        // After a request error the schedule is also reloaded, and that reload is
                        // what hides the loading view started above.
                        showDateList()
                        showError(-1, "error : " + e.message)
                    }
            )
        }
    }

    /**
     * Lesson rows are followed by one coach row; with no lessons an empty placeholder row comes
     * before the coach row.
     */
    private inner class ScheduleAdapter : DefaultLoadMoreAdapter<BaseViewHolder<LessonInfo>, LessonInfo>() {
        override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LessonInfo> {
            return when (viewType) {
                0 -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.empty_schedule, parent, false))
                2 -> CoachHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coach_group, parent, false))
                else -> LessonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lesson, parent, false))
            }
        }

        override fun getDataCount(): Int {
            // Counts one extra row for the coach strip, and one more for the placeholder when
            // empty: 3 lessons give 4 rows, 0 lessons give 2.
            return if (mDatas.size == 0) 2 else mDatas.size + 1
        }

        /**
         * View types are 0 for the placeholder, 2 for the coach row and 1 for lessons; with 3
         * lessons positions 0 to 2 are type 1 and position 3 is type 2, and with none position 0
         * is type 0 and position 1 is type 2.
         */
        override fun getDataItemViewType(position: Int): Int {
            return when {
                mDatas.size == 0 && position == 0 -> {
                    0
                }
                position == getDataCount() - 1 -> {
                    2
                }
                else -> {
                    1
                }
            }
        }

        override fun getNoDataToastViewLayoutId(): Int = R.layout.empty_schedule
    }

    /**
     * Holds the empty placeholder row, which binds no data.
     */
    private inner class EmptyHolder(itemView: View) : BaseViewHolder<LessonInfo>(itemView) {
        override fun setView(t: LessonInfo?, position: Int) {

        }
    }

    /**
     * One lesson row; its button books the lesson bound in data.
     */
    inner class LessonHolder(itemView: View) : BaseViewHolder<LessonInfo>(itemView) {
        var data: LessonInfo? = null

        init {
            containerView.findViewById<TextView>(R.id.orderTV).setOnClickListener {
                data?.let { lesson ->
                    if (mCardAdapter.getItemCount() > 0) {
                        mCardAdapter.currentLesson = lesson
                        if (mCardList.size == 1) {
                            makeAppointment(mCardList[0])
                        } else {
                            toggleCardMenu()
                        }
                    } else {
                        ToastUtils.showToastShort("您没有该线下场馆的预约卡")
                    }
                }
            }
        }

        /**
         * Keeps the bound lesson in data for the click handler, since holders are reused across
         * positions.
         */
        override fun setView(t: LessonInfo?, position: Int) {
            data = t
            data?.let {
                GlideApp.with(itemView)
                        .load(it.coach_avatar_url)
                        .error(R.drawable.img_lesson_cover)
                        .into(containerView.findViewById<ImageView>(R.id.coverIV))
                containerView.findViewById<TextView>(R.id.titleTV).text = it.course_name
                // A surplus of zero shows the full label instead of the remaining count.
                if (it.surplus.toInt() == 0) {
                    containerView.findViewById<TextView>(R.id.lessCountTV).text = "已约满"
                } else {
                    containerView.findViewById<TextView>(R.id.lessCountTV).text = "剩" + it.surplus + "人"
                }
                containerView.findViewById<TextView>(R.id.roomNameTV).text = it.classroom
                containerView.findViewById<TextView>(R.id.teacherTV).text = it.coach_name
                containerView.findViewById<TextView>(R.id.dateTV).text = it.date + ". " + it.start + "-" + it.end
                containerView.findViewById<TextView>(R.id.orderTV).apply {
                    // The button can be pressed only when the lesson can be ordered and the user
                    // has not booked it yet; its label depends only on notOrdered.
                    isEnabled = it.canOrder() && it.notOrdered
                }
                if (it.notOrdered) {
                    containerView.findViewById<TextView>(R.id.orderTV).text = "预约"
                } else {
                    containerView.findViewById<TextView>(R.id.orderTV).text = "已约"
                }
            }
        }


    }

    /**
     * Shows at most the first six coaches from mCoachList; nothing is set if no schedule has
     * loaded yet.
     */
    private inner class CoachHolder(itemView: View) : BaseViewHolder<LessonInfo>(itemView) {
        override fun setView(t: LessonInfo?, position: Int) {
            if (mCoachList != null) {
                if (mCoachList!!.size > 6) {
                    containerView.findViewById<SlideTitlePage>(R.id.coachPageSTP).setDataList(mCoachList!!.subList(0, 6))
                } else {
                    containerView.findViewById<SlideTitlePage>(R.id.coachPageSTP).setDataList(mCoachList!!)
                }
            }
        }
    }

    /**
     * Day cells of the schedule grid; binding the checked cell is what refreshes the lesson list.
     */
    inner class DayAdapter : RecyclerView.Adapter<DayHolder>() {
        var dataList: MutableList<VenueLessonData.CourseScheduleBean> = mutableListOf()
        /**
         * Copies the days into its own list; the caller must notify the adapter afterwards.
         */
        fun setData(list: List<VenueLessonData.CourseScheduleBean>) {
            dataList.clear()
            dataList.addAll(list)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
            return DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_week_of_day, parent, false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: DayHolder, position: Int) {
            dataList[position].let {
                holder.data = it
                holder.dayOfMonthTV.text = it.day
                if (it.count != 0) {
                    holder.lessonCountTV.text = it.count.toString() + "节课"
                    holder.lessonCountTV.visibility = View.VISIBLE
                } else {
                    holder.lessonCountTV.visibility = View.INVISIBLE
                }
                // The first cell gets the today marker, and it is hidden again below while that
                // cell is checked.
                if (position == 0) {
                    holder.todayIV.visibility = View.VISIBLE
                } else {
                    holder.todayIV.visibility = View.GONE
                }
                holder.dayOfWeekTV.text = it.week
                if (it.isChecked) {
                    // Every rebind of the checked day replaces the lesson list with that day's
                    // lessons, so a data change notification also resets the lessons.
                    showLessonList(it.course)
                    if (position == 0) {
                        holder.todayIV.visibility = View.GONE
                    }
                }
                (holder.itemView as CheckableLayout).setChecked(it.isChecked)
            }
        }
    }

    /**
     * Day cell views; the click handler moves the checked mark from mCheckedOne to this day and
     * rebinds the grid, which then shows the new day's lessons.
     */
    inner class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var data: VenueLessonData.CourseScheduleBean? = null
        val dayOfWeekTV: CheckedTextView = itemView.findViewById(R.id.dayOfWeekTV)
        val dayOfMonthTV: CheckedTextView = itemView.findViewById(R.id.dayOfMonthTV)
        val lessonCountTV: CheckedTextView = itemView.findViewById(R.id.lessCountTV)
        val todayIV: ImageView = itemView.findViewById(R.id.todayIV)

        init {
            itemView.setOnClickListener {
                data?.let {
                    mCheckedOne?.isChecked = false
                    it.isChecked = true
                    mCheckedOne = it
                    mDayAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Load-more is switched off in initLessonList, so no further pages are requested.
     */
    override fun onLoadMore(timestamp: Long, page: Int, pageSize: Int) {
    }

    /**
     * Pull-to-refresh reloads the whole schedule for the stored brand and venue.
     */
    override fun onRefresh(page: Int, pageSize: Int) {
        showDateList()
    }

    companion object {
        /**
         * The listener is passed in directly rather than through arguments, so it is not kept when
         * the fragment is recreated by the system; HomeActivity sets it again on a restored page.
         */
        fun createFragment(listener: HomeFragmentListener?): HomeFragment {
            val fragment = HomeFragment()
            fragment.homeFragmentListener = listener
            return fragment
        }
    }

    /**
     * One row of the venue menu, holding the brand details beside one venue so choosing the row
     * can switch both.
     */
    data class BrandVenueModel(
            val brandId: String,
            val brandName: String,
            val brandLogo: String,
            val venueId: String,
            val venueName: String
    )

    /**
     * Tapping a venue row closes the menu, shows that brand's logo and venue name, and then
     * reloads cards and schedule through onBrandVenueChanged.
     */
    inner class VenueHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.cardTextTV)
        var data: BrandVenueModel? = null

        init {
            textView.setOnClickListener {
                data?.let {
                    toggleVenueMenu()
                    GlideApp.with(activityContext)
                            .load(it.brandLogo)
                            .apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<ImageView>(R.id.brandIV))
                    requireView().findViewById<TextView>(R.id.venueNameTV).text = it.venueName
                    onBrandVenueChanged(it.brandId, it.venueId)
                }
            }
        }
    }

    /**
     * Lists mVenueList in the venue menu as brand name and venue name joined by two spaces.
     */
    private inner class VenueAdapter : RecyclerView.Adapter<VenueHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VenueHolder {
            return VenueHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_text, parent, false))
        }

        override fun getItemCount(): Int {
            return mVenueList.size
        }

        override fun onBindViewHolder(holder: VenueHolder, position: Int) {
            mVenueList[position].let {
                holder.data = it
                var brandName = it.brandName
                // If StringUtils.checkString throws, the name is used as it came from the
                // response.
                try {
                    brandName = StringUtils.checkString(brandName)
                } catch (e: Exception) {
                    // keep the raw name
                }
                var venueName = it.venueName
                try {
                    venueName = StringUtils.checkString(venueName)
                } catch (e: Exception) {
                    // keep the raw name
                }
                holder.textView.text = brandName + "  " + venueName
            }
        }
    }

    /**
     * Tapping a card closes the menu, which also enables the venue picker again, and then books
     * the chosen lesson with that card.
     */
    inner class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.cardTextTV)
        var data: CardInfo? = null

        init {
            textView.setOnClickListener {
                data?.let {
                    toggleCardMenu()
                    makeAppointment(it)
                }
            }
        }
    }

    /**
     * Lists mCardList in the card menu; currentLesson is the lesson waiting for a card, set by
     * LessonHolder before the menu opens.
     */
    inner class CardAdapter : RecyclerView.Adapter<CardHolder>() {
        var currentLesson: LessonInfo? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            return CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_text, parent, false))
        }

        override fun getItemCount(): Int {
            return mCardList.size
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            mCardList[position].let {
                holder.data = it
                holder.textView.text = it.card_title + "  卡号:" + it.card_no
            }
        }
    }

    /**
     * Callbacks to the host when the brand or venue changes and after a booking succeeds; both
     * calls are skipped while no listener is set.
     */
    interface HomeFragmentListener {
        fun onVenueOrBrandChanged(brandId: String, venueId: String)
        fun onAppointmentSuccess()
    }
}
