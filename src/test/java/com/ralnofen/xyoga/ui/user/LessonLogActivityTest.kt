package com.ralnofen.xyoga.ui.user

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.lesson.LessonListFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonLogActivityTest {
    private lateinit var activity: LessonLogActivity
    private lateinit var list: RecyclerView

    private fun open() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        activity = Robolectric.buildActivity(LessonLogActivity::class.java).setup().get()
        list = activity.findViewById(R.id.listRCV)
    }

    private fun count() = list.adapter!!.itemCount

    private fun scrollTo(position: Int) {
        list.scrollToPosition(position)
        Studio.waitUntil { true }
    }

    /** Scrolls to the end and gives the footer's text. */
    private fun footer(): String? {
        scrollTo(count() - 1)
        return list.findViewHolderForAdapterPosition(count() - 1)?.itemView
            ?.findViewById<TextView>(com.ralnofen.lib_common.R.id.load_more_tv)?.text?.toString()
    }

    /** The texts of every data row, scrolling through the list. */
    private fun rows() = (0 until count() - 1).map { scrollTo(it); Studio.texts(list.findViewHolderForAdapterPosition(it)!!.itemView) }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun listsAttendedLessonsPageByPageUntilTheTotal() {
        open()
        assertEquals("已上课程", activity.findViewById<TextView>(R.id.titleTV).text.toString())
        Studio.waitUntil { count() == 16 }
        scrollTo(15)
        Studio.waitUntil { count() == 21 && footer() == "没有更多了" }
        var subscriptions = 0
        RxJavaPlugins.setOnObservableSubscribe { _, observer -> subscriptions++; observer }
        scrollTo(0)
        assertEquals("没有更多了", footer())
        assertEquals(0, subscriptions)
    }

    @Test
    fun loadMoreAsksFromTheNextItemAndRefreshStartsOver() {
        open()
        var all: List<List<String>>? = null
        LessonClient.INSTANCE.getMyLessonsLogList("1", "11", 1, 100).subscribe { r ->
            all = r.data.list.map { listOf(it.course_name, it.coach_name, it.classroom, "${it.date}. ${it.start}-${it.end}") }
        }
        Studio.waitUntil { all != null && count() == 16 }
        assertEquals(20, all!!.distinct().size)
        scrollTo(15)
        Studio.waitUntil { count() == 21 }
        assertEquals(all, rows())

        scrollTo(0)
        activity.supportFragmentManager.fragments.filterIsInstance<LessonListFragment>().single().mAdapter.onRefresh()
        Studio.waitUntil { count() == 16 }
        scrollTo(15)
        Studio.waitUntil { count() == 21 && footer() == "没有更多了" }
        assertEquals(all, rows())
    }
}
