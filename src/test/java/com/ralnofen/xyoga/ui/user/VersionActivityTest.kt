package com.ralnofen.xyoga.ui.user

import android.view.View
import android.widget.TextView
import com.ralnofen.xyoga.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionActivityTest {
    @Test
    fun showsManifestVersionAndBackCloses() {
        val page = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        assertEquals("Xyoga V1.0.0", page.findViewById<TextView>(R.id.versionNameTV).text.toString())
        page.findViewById<View>(R.id.backIV).performClick()
        assertTrue(page.isFinishing)
    }
}
