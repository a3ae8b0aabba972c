/*
 * Shows one swipeable page per coach, with a strip of overlapping avatars pinned to the top-right
 * corner over the pager. setDataList fills both adapters from one shared list, and the strip holds
 * every coach after the first. As the pager scrolls, onPageScrolled compares the scroll offset
 * with the strip's width and removes or restores the strip's first avatar, so a coach leaves the
 * strip as their page is reached and comes back when scrolling back. Neither view has data until
 * setDataList is called.
 */
package com.britefen.testground

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.request.RequestOptions
import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.net.response.VenueLessonData

class SlideTitlePage(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    ViewPager.OnPageChangeListener {

  constructor(context: Context) : this(context, null)

  /**
   * Shared by both adapters: the pager shows every entry, the strip copies from it, and backward
   * scrolling restores entries from it by position.
   */
  private var mDataList = mutableListOf<VenueLessonData.CoachBean>()

  private val mPager: ViewPager
  private val mRecyclerView: RecyclerView
  private var mPagerAdapter = ContentPagerAdapter()

  /**
   * Compared with the new offset to tell the scroll direction.
   */
  private var lastOffsetPixels = 0

  init {
    mPager = initPager(context)
    // Added first, so the strip, which is added after it, draws on top of the pager.
    addView(mPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    mRecyclerView = initTitleView(context)
    mRecyclerView.setBackgroundColor(Color.WHITE)
    val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    layoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
    layoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE)
    addView(mRecyclerView, layoutParams)
  }

  /**
   * Replaced by setDataList, and the item decoration reads this property at each layout, so it
   * sees the current adapter.
   */
  private var mTitleAdapter = TitleAdapter()

  private fun initTitleView(context: Context): RecyclerView {
    val recyclerView = RecyclerView(context)
    recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
          outRect: Rect,
          view: View,
          parent: RecyclerView,
          state: RecyclerView.State
      ) {
        // Every child except the one at index itemCount - 1 gets a negative right offset, so
        // neighbouring avatars overlap by 10 dp and the last one keeps its full width.
        if (parent.indexOfChild(view) != mTitleAdapter.itemCount - 1) {
          outRect.right = rightMargin
        }
      }
    })
    return recyclerView
  }

  private fun dpToPx(dp: Int): Int {
    // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
    return (dp * context.resources.displayMetrics.density + 0.5).toInt()
  }

  /**
   * Negative, so as an item offset it pulls the next avatar left, and in onPageScrolled it takes
   * one overlap off the estimated strip width.
   */
  private val rightMargin: Int
    get() {
      return -dpToPx(10)
    }

  private fun initPager(context: Context): ViewPager {
    val viewPager = ViewPager(context)
    viewPager.addOnPageChangeListener(this)
    return viewPager
  }

  fun setDataList(list: List<VenueLessonData.CoachBean>) {
    mDataList.clear()
    mDataList.addAll(list)
    // New adapters make both views rebuild from the new list, and setList starts the strip at the
    // second entry.
    mPagerAdapter = ContentPagerAdapter()
    mPager.adapter = mPagerAdapter
    mTitleAdapter = TitleAdapter()
    mTitleAdapter.setList(mDataList)
    mRecyclerView.adapter = mTitleAdapter
    invalidate()
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  // Drops the first avatar once the page scrolls forward under the title strip,
  // and puts it back when scrolling backwards.
  override fun onPageScrolled(
      position: Int,
      positionOffset: Float,
      positionOffsetPixels: Int
  ) {
    // An offset of 0 means the page has settled. lastOffsetPixels keeps the last nonzero offset.
    if (positionOffsetPixels == 0) {
      return
    }
    // Forward case: the offset is growing, the incoming page has slid at least the strip's width,
    // and position equals count - 1 - strip size. Example with 4 coaches: the strip holds 3, so at
    // position 0 (4 - 1 - 3) the first avatar is dropped, leaving 2, and the check then needs
    // position 1.
    if (positionOffsetPixels - lastOffsetPixels > 0 && mRecyclerView.width <= positionOffsetPixels && mPagerAdapter.count - 1 - mTitleAdapter.itemCount == position) {
      mTitleAdapter.removeFirst()
    } else if (positionOffsetPixels - lastOffsetPixels < 0 && mRecyclerView.width + mTitleAdapter.titleWidth + rightMargin > positionOffsetPixels && mPagerAdapter.count - 2 - mTitleAdapter.itemCount == position) {
      // Backward case: the offset is shrinking and is below the strip's width plus one avatar
      // minus the overlap, and position equals count - 2 - strip size. Continuing the example,
      // with 2 in the strip at position 0, coach 1 (position + 1) goes back in front.
      mTitleAdapter.addFirst(mDataList[position + 1])
    }
    lastOffsetPixels = positionOffsetPixels
  }

  override fun onPageSelected(position: Int) {
  }

  private inner class ContentPagerAdapter : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
      // instantiateItem returns the page view itself as the key, so identity with the view is the
      // match.
      return view == obj
    }

    override fun getCount(): Int {
      return mDataList.size
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
      val item = mDataList[position]
      val view = LayoutInflater.from(container.context).inflate(R.layout.page_teacher_info, container, false)
      val userIV = view.findViewById<ImageView>(R.id.inc_avatar)
      val nameTV = view.findViewById<TextView>(R.id.nameTV)
      val infoTV = view.findViewById<TextView>(R.id.infoTV)
      nameTV.text = item.name
      infoTV.text = item.introduce
      GlideApp.with(container)
          .load(item.avatar_url)
          .error(R.drawable.teacher_avatar_default)
          .apply(RequestOptions.circleCropTransform())
          .into(userIV)
      // The adapter adds the page to the container itself, and destroyItem removes the same view.
      container.addView(view)
      return view
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
      container.removeView(obj as View)
    }
  }

  private inner class TitleAdapter : RecyclerView.Adapter<TitleHolder>() {

    /**
     * Holds mDataList minus its first entry after setList, and removeFirst and addFirst then shift
     * it as pages scroll.
     */
    var titleList = mutableListOf<VenueLessonData.CoachBean>()

    /**
     * Width of the avatar view bound most recently, 0 before any bind. onPageScrolled uses it to
     * estimate the strip's width once one avatar returns.
     */
    var titleWidth = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TitleHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.item_avatar, parent, false)
      return TitleHolder(view)
    }

    override fun getItemCount(): Int {
      return titleList.size
    }

    override fun onBindViewHolder(
        holder: TitleHolder,
        position: Int
    ) {
      val coach = titleList[position]
      GlideApp.with(holder.itemView)
          .load(coach.avatar_url)
          .error(R.drawable.teacher_avatar_default)
          .apply(RequestOptions.circleCropTransform())
          .into(holder.avatarIV)
      titleWidth = holder.avatarIV.width
    }

    // The first entry is shown by the pager, so the title strip starts from the second.
    fun setList(list: List<VenueLessonData.CoachBean>) {
      titleList.clear()
      list.forEachIndexed { index, coach ->
        if (index != 0) {
          titleList.add(coach)
        }
      }
    }

    fun removeFirst() {
      titleList.removeAt(0)
      // Rebinds every avatar, which also refreshes titleWidth.
      notifyDataSetChanged()
    }

    fun addFirst(coach: VenueLessonData.CoachBean) {
      titleList.add(0, coach)
      notifyDataSetChanged()
    }
  }

  private inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val avatarIV: ImageView = itemView.findViewById(R.id.avatarIV)
  }
}
