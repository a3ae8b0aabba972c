/*
 * A RelativeLayout that keeps a checked flag and copies every change to its direct children that
 * implement Checkable.
 */
package com.ralnofen.lib_common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout

class CheckableLayout : RelativeLayout,
    Checkable {
    private var mChecked = false
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor (context: Context) : this(context, null)

    override fun isChecked(): Boolean {
        return mChecked
    }

    /**
     * Goes through setChecked so the children follow the flipped value.
     */
    override fun toggle() {
        mChecked = !mChecked
        setChecked(mChecked)
    }

    override fun setChecked(checked: Boolean) {
        mChecked = checked
        val count = childCount
        if (count >= 0) {
            for (i in 0..count) {
                val child = getChildAt(i)
                // Children that are not Checkable are left untouched, and nested ones are reached
                // only through a Checkable child.
                if (child is Checkable) {
                    child.isChecked = checked
                }
            }
        }
    }
}
