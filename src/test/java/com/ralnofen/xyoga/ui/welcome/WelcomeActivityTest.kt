package com.ralnofen.xyoga.ui.welcome

import android.os.Looper
import com.ralnofen.lib_common.app.BaseApplication
import com.ralnofen.xyoga.Studio
import com.ralnofen.xyoga.app.XYogaApplication
import com.ralnofen.xyoga.ui.login.LoginActivity
import com.ralnofen.xyoga.ui.main.HomeActivity
import io.reactivex.disposables.Disposables
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    private val scheduler = TestScheduler()

    @Before
    fun timers() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun advance(ms: Long) {
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun splashOpens(): String {
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        advance(1999)
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        advance(1)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun startOpensLoginOrHomeAfterTwoSeconds() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is XYogaApplication)
        assertSame(app, BaseApplication.instance())
        assertEquals(LoginActivity::class.java.name, splashOpens())
        RxJavaPlugins.reset()
        Studio.loginAs(Studio.MEMBER_ONE_CARD)
        timers()
        assertEquals(HomeActivity::class.java.name, splashOpens())
    }

    @Test
    fun detachedPresenterReachesNoView() {
        class View : WelcomeContract.View {
            var passed = 0
            override fun passSplash() { passed++ }
            override fun showLoading() {}
            override fun hideLoadingView() {}
            override fun showError(errorCode: Int, msg: String) {}
        }
        val kept = View()
        val dropped = View()
        WelcomePresenter().apply { attachView(kept); requestTimer(2) }
        val presenter = WelcomePresenter().apply { attachView(dropped); requestTimer(2) }
        val other = Disposables.empty()
        presenter.addSubscription(other)
        presenter.detachView()
        assertTrue(other.isDisposed)
        assertNull(presenter.mRootView)
        advance(5000)
        assertEquals(1, kept.passed)
        assertEquals(0, dropped.passed)
        assertTrue(runCatching { presenter.checkViewAttached() }.exceptionOrNull() is IllegalStateException)
        assertTrue(runCatching { presenter.requestTimer(2) }.exceptionOrNull() is IllegalStateException)
    }
}
