package com.ralnofen.xyoga.ui.main.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnofen.lib_common.account.BrandVenueMgr
import com.ralnofen.lib_common.net.api.LessonClient
import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.lib_common.net.response.BrandInfo
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.view.CheckableLayout
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.ui.main.HomeActivity
import com.google.gson.Gson
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HomeFragmentTest {
    private fun <T : Any> Observable<T>.await(): T {
        var result: T? = null
        subscribe { result = it }
        Studio.waitUntil { result != null }
        return result!!
    }

    private fun start(phone: String): HomeFragment {
        Studio.loginAs(phone)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().homeFragment!!
    }

    private fun HomeFragment.loaded() = mDayAdapter.itemCount == 7 && lessons().isNotEmpty()

    private fun <V : View> HomeFragment.find(id: Int): V = requireView().findViewById(id)

    private fun HomeFragment.text(id: Int) = find<TextView>(id).text.toString()

    private fun HomeFragment.rows(id: Int) = find<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }

    private fun HomeFragment.days() = rows(R.id.dayOfWeekRCV).map { it as HomeFragment.DayHolder }

    private fun HomeFragment.lessons() = rows(R.id.lessonListRCV).filterIsInstance<HomeFragment.LessonHolder>()

    private fun HomeFragment.LessonHolder.order() = itemView.findViewById<TextView>(R.id.orderTV)

    private fun HomeFragment.tapDay(index: Int) {
        days()[index].itemView.performClick()
        Studio.waitUntil { true }
    }

    /** Taps through the days until a lesson row matches; returns the day and the row. */
    private fun HomeFragment.findLesson(match: (LessonInfo) -> Boolean): Pair<Int, HomeFragment.LessonHolder> {
        for (day in 0 until 7) {
            tapDay(day)
            lessons().firstOrNull { match(it.data!!) }?.let { return day to it }
        }
        throw AssertionError("no such lesson this week")
    }

    private fun HomeFragment.venueMenu(): List<HomeFragment.VenueHolder> {
        find<View>(R.id.choiceVenueTV).performClick()
        Studio.waitUntil { true }
        return rows(R.id.venueListRCV).map { it as HomeFragment.VenueHolder }
    }

    private fun HomeFragment.choose(venue: HomeFragment.VenueHolder) {
        val week = venue.data!!.let { LessonClient.INSTANCE.getVenueLessonList(it.brandId, it.venueId) }.await().data.course_schedule
        venue.textView.performClick()
        Studio.waitUntil { mDayAdapter.dataList.map { it.course.map { c -> c.schedule_id } } == week.map { it.course.map { c -> c.schedule_id } } && loaded() }
    }

    private fun bookings(brand: String, venue: String) =
        LessonClient.INSTANCE.getMySchedule(brand, venue, 1, 1000).await().data.list.map { it.schedule_id }

    @Test
    fun weekOfTheChosenVenue() {
        val home = start(Studio.MEMBER_TWO_CARDS)
        Studio.waitUntil { home.loaded() }
        val brands = UserClient.INSTANCE.getUserBrandInfo().await().data
        assertEquals(brands[0].venues[0].name, home.text(R.id.venueNameTV))
        val days = home.days()
        assertEquals(7, days.size)
        val checked = days.filter { (it.itemView as CheckableLayout).isChecked }
        assertEquals(1, checked.size)
        assertEquals(checked[0].data!!.course.map { it.course_name }, home.lessons().map { it.itemView.findViewById<TextView>(R.id.titleTV).text.toString() })

        val venues = home.venueMenu()
        assertEquals(View.VISIBLE, home.find<View>(R.id.venueCL).visibility)
        assertEquals(3, venues.size)
        assertEquals(brands.flatMap { b -> b.venues.map { (b.brand_name + it.name).replace(" ", "") } }, venues.map { it.textView.text.toString().replace(" ", "") })
        val other = brands.last().venues.last()
        home.choose(venues.last())
        assertEquals(View.GONE, home.find<View>(R.id.venueCL).visibility)
        assertEquals(other.name, home.text(R.id.venueNameTV))
        assertEquals(brands.last().brand_id to other.id, BrandVenueMgr.INSTANCE.getBrandId() to BrandVenueMgr.INSTANCE.getVenueId())

        val none = start(Studio.MEMBER_NO_CARDS)
        Studio.waitUntil { none.find<View>(R.id.emptyView).visibility == View.VISIBLE }
    }

    @Test
    fun aBrandWithoutVenuesEndsTheLoadingAndTheMenuListsTheOthers() {
        val home = start(Studio.MEMBER_TWO_CARDS)
        Studio.waitUntil { home.loaded() }
        val brands = UserClient.INSTANCE.getUserBrandInfo().await().data
        val bare = Gson().fromJson("""{"brand_id":"9","brand_name":"新店","venues":null}""", BrandInfo::class.java)
        BrandVenueMgr.INSTANCE.setCurrentBrand("9", "0")
        home.showLoading()
        home.onGetBrandListSuccess(listOf(bare))
        Studio.waitUntil { true }
        assertNull(home.requireActivity().supportFragmentManager.findFragmentByTag("loading"))
        assertEquals(View.GONE, home.find<View>(R.id.choiceVenueTV).visibility)

        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        home.onGetBrandListSuccess(brands + bare)
        assertEquals(brands.flatMap { it.venues }.size, home.venueMenu().size)
    }

    @Test
    fun tappingADayChecksOnlyThatDay() {
        val home = start(Studio.MEMBER_TWO_CARDS)
        Studio.waitUntil { home.loaded() }
        val before = home.days().indexOfFirst { it.data!!.isChecked }
        val target = home.days().withIndex().filter { it.index != before }.maxByOrNull { it.value.data!!.count }!!.index
        home.tapDay(target)
        val days = home.days()
        assertFalse((days[before].itemView as CheckableLayout).isChecked)
        assertFalse(days[before].data!!.isChecked)
        assertTrue((days[target].itemView as CheckableLayout).isChecked)
        assertEquals(listOf(target), days.indices.filter { days[it].data!!.isChecked })
        assertEquals(days[target].data!!.course.map { it.schedule_id }, home.lessons().map { it.data!!.schedule_id })
        assertEquals(days[target].data!!.count, home.lessons().size)
    }

    @Test
    fun oneCardBooksAtOnceAndNoCardIsRefused() {
        val home = start(Studio.MEMBER_ONE_CARD)
        Studio.waitUntil { home.loaded() && home.mCardList.size == 1 }
        val (day, row) = home.findLesson { it.notOrdered && it.canOrder() && !it.schedule_id.startsWith("L5-") }
        val lesson = row.data!!.schedule_id
        assertTrue(row.order().isEnabled)
        row.order().performClick()
        Studio.waitUntil { Studio.latestToast() == "预约成功" }
        Studio.waitUntil { home.mDayAdapter.dataList.flatMap { it.course }.any { it.schedule_id == lesson && !it.notOrdered } }
        home.tapDay(day)
        val booked = home.lessons().first { it.data!!.schedule_id == lesson }.order()
        assertEquals("已约", booked.text)
        assertFalse(booked.isEnabled)
        assertTrue(lesson in bookings(BrandVenueMgr.INSTANCE.getBrandId(), BrandVenueMgr.INSTANCE.getVenueId()))

        home.choose(home.venueMenu().first { it.data!!.venueId == "12" })
        Studio.waitUntil { home.mCardList.isEmpty() }
        home.findLesson { it.canOrder() }.second.order().performClick()
        assertEquals("您没有该线下场馆的预约卡", Studio.latestToast())
    }

    @Test
    fun cardMenuPicksACardAndAFullLessonIsRefused() {
        val second = start(Studio.MEMBER_ONE_CARD)
        Studio.waitUntil { second.loaded() && second.mCardList.size == 1 }
        val (_, lastPlace) = second.findLesson { it.schedule_id.startsWith("L5-") }
        assertTrue(lastPlace.order().isEnabled)

        val home = start(Studio.MEMBER_TWO_CARDS)
        Studio.waitUntil { home.loaded() && home.mCardList.size == 2 }
        val (_, row) = home.findLesson { it.schedule_id.startsWith("L5-") }
        val lesson = row.data!!.schedule_id
        row.order().performClick()
        Studio.waitUntil { true }
        assertEquals(View.VISIBLE, home.find<View>(R.id.choiceCardCL).visibility)
        assertFalse(home.find<View>(R.id.choiceVenueTV).isEnabled)
        home.find<View>(R.id.cardTouchCloseV).performClick()
        assertEquals(View.GONE, home.find<View>(R.id.choiceCardCL).visibility)
        assertTrue(home.find<View>(R.id.choiceVenueTV).isEnabled)
        row.order().performClick()
        Studio.waitUntil { true }
        val cards = home.rows(R.id.cardListRCV).map { it as HomeFragment.CardHolder }
        assertEquals(2, cards.size)
        cards[1].textView.performClick()
        assertEquals(View.GONE, home.find<View>(R.id.choiceCardCL).visibility)
        Studio.waitUntil { Studio.latestToast() == "预约成功" }
        assertTrue(lesson in bookings("1", "11"))

        Studio.loginAs(Studio.MEMBER_ONE_CARD)
        BrandVenueMgr.INSTANCE.setCurrentBrand("1", "11")
        lastPlace.order().performClick()
        Studio.waitUntil { Studio.latestToast() == "课程已约满" }
        assertFalse(lesson in bookings("1", "11"))
    }
}
