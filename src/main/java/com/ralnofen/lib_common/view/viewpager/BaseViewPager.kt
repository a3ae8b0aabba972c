/*
 * A ViewPager whose touch handling can be switched off at any time by a flag that is read afresh
 * on every touch event.
 */
package com.ralnofen.lib_common.view.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * While setNoFocus(true) is in force, swipes do not turn pages; only currentItem does.
 */
class BaseViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Starts false, so a new pager swipes like a plain ViewPager until setNoFocus(true) is called.
     */
    private var mNoFocus = false

    fun setNoFocus(noFocus: Boolean) {
        mNoFocus = noFocus
    }

    /**
     * The && short-circuits, so while the flag is set super is never called and returning false
     * leaves the gesture to the pager's children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !mNoFocus && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = !mNoFocus && super.onTouchEvent(ev)
}
