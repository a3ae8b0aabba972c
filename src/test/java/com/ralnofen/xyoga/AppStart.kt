package com.ralnofen.xyoga

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start (README): the stand-in server, then the manifest's application and launcher
 * activity; prints the screen reached after the splash and its texts. Asserts nothing, so it is left
 * out of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Studio.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher is read from the manifest rather than named, so this run follows any change
        // there.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<out Activity>, launch).setup()
        println("Application: ${app.javaClass.name}; launcher: $launcher")
        // Waits up to 5 seconds for the splash to finish; its next screen is taken from the intent
        // it started, which Robolectric does not launch by itself.
        Studio.waitUntil(5000) { splash.get().isFinishing }
        val next = shadowOf(splash.get()).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup()
        // A single looper pass lets work posted at startup, such as dialogs, appear before the
        // texts are read.
        Studio.waitUntil { true }
        println("Screen: ${next.component!!.className}")
        println("Texts: ${Studio.texts(screen.get().window.decorView)}")
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("Dialog texts: ${Studio.texts(it.window!!.decorView)}")
        }
        screen.pause().stop().destroy()
        splash.destroy()
        Studio.stop()
    }
}
