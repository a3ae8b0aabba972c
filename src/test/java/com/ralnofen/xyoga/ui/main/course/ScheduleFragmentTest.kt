package com.ralnofen.xyoga.ui.main.course

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.main.HomeActivity
import com.ralnofen.xyoga.ui.main.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleFragmentTest {
    private fun book(venue: String): Pair<LessonInfo, String> {
        val l = Studio.await(LessonClient.INSTANCE.getVenueLessonList("1", venue)).data.course_schedule.flatMap { it.course }
            .first { it.notOrdered && it.canOrder() && !it.schedule_id.startsWith("L5-") }
        return l to Studio.await(LessonClient.INSTANCE.makeLessonAppointment("1", venue, "101", l.schedule_id)).data.reservation_id
    }

    /** The shown row of this lesson, scrolling through the list; null when it is not listed. */
    private fun row(rv: RecyclerView, l: LessonInfo): View? = (0 until rv.adapter!!.itemCount).firstNotNullOfOrNull { i ->
        rv.scrollToPosition(i)
        Studio.waitUntil { true }
        rv.findViewHolderForAdapterPosition(i)?.itemView
            ?.takeIf { Studio.texts(it).containsAll(listOf(l.course_name, l.classroom, "${l.date}. ${l.start}-${l.end}")) }
    }

    @Test
    fun listsBookingsCancelsOneAndFollowsTheVenue() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        val (here, _) = book("11")
        val (there, thereId) = book("12")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_tab_course_ll).performClick()
        val rv = home.scheduleFragment!!.requireView().findViewById<RecyclerView>(R.id.listRCV)
        val venueName = home.homeFragment!!.requireView().findViewById<TextView>(R.id.venueNameTV)
        Studio.waitUntil { venueName.text == "晨曦瑜伽 东湖店" && row(rv, here) != null }
        assertNull(row(rv, there))
        val shown = row(rv, here)!!
        assertEquals("会员卡号：XY-A-0001", shown.findViewById<TextView>(R.id.cardNoTv).text.toString())

        shown.findViewById<View>(R.id.orderTV).performClick()
        Studio.waitUntil { Studio.latestToast() == "取消成功" && row(rv, here) == null }

        home.homeFragment!!.onBrandVenueChanged("1", "12")
        Studio.waitUntil { row(rv, there) != null }
        assertNull(row(rv, here))
        Studio.await(LessonClient.INSTANCE.cancelLessonAppointment("1", "12", thereId))
    }

    @Test
    fun aRecreatedHomeKeepsOneListOnTheVenueAndFollowsTheNextChange() {
        Studio.loginAs(Studio.MEMBER_TWO_CARDS)
        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        val (here, hereId) = book("11")
        val (there, thereId) = book("12")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.home_tab_course_ll).performClick()
        Studio.waitUntil { controller.get().homeFragment!!.mDayAdapter.itemCount == 7 }
        controller.get().homeFragment!!.onBrandVenueChanged("1", "12")
        Studio.waitUntil { row(controller.get().findViewById(R.id.listRCV), there) != null }

        controller.recreate()
        val fragments = controller.get().supportFragmentManager.fragments
        val schedule = fragments.filterIsInstance<ScheduleFragment>().single()
        val rv = schedule.requireView().findViewById<RecyclerView>(R.id.listRCV)
        Studio.waitUntil { row(rv, there) != null }
        assertEquals(1, schedule.childFragmentManager.fragments.size)

        val shown = fragments.filterIsInstance<HomeFragment>().single()
        shown.requireView().findViewById<View>(R.id.choiceVenueTV).performClick()
        Studio.waitUntil { true }
        val venues = shown.requireView().findViewById<RecyclerView>(R.id.venueListRCV)
        (0 until venues.childCount).map { venues.getChildViewHolder(venues.getChildAt(it)) as HomeFragment.VenueHolder }
            .first { it.data!!.venueId == "11" }.textView.performClick()
        Studio.waitUntil { row(rv, here) != null }
        Studio.await(LessonClient.INSTANCE.cancelLessonAppointment("1", "11", hereId))
        Studio.await(LessonClient.INSTANCE.cancelLessonAppointment("1", "12", thereId))
    }
}
