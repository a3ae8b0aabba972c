package com.ralnofen.lib_common.view.verifycode

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnofen.lib_common.utils.DimenUtil

/**
 * A row of code cells over one transparent EditText; the cells show what is typed.
 */
class VerifyCodeView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        const val CELL_COUNT = 6
    }

    val editText: EditText = EditText(context)

    val editContent: String
        get() = editText.text.toString()

    private val mCells = Array(CELL_COUNT) { TextView(context) }
    private var mListener: InputCompleteListener? = null

    init {
        val row = LinearLayout(context)
        val cellHeight = DimenUtil.dip2px(context, 48f)
        for (cell in mCells) {
            cell.gravity = Gravity.CENTER
            cell.textSize = 22f
            cell.setBackgroundColor(Color.parseColor("#EEEEEE"))
            row.addView(cell, LinearLayout.LayoutParams(0, cellHeight, 1f).apply { marginEnd = cellHeight / 6 })
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, cellHeight))
        editText.filters = arrayOf(InputFilter.LengthFilter(CELL_COUNT))
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setTextColor(Color.TRANSPARENT)
        editText.background = null
        editText.isCursorVisible = false
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, cellHeight))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                mCells.forEachIndexed { i, cell -> cell.text = if (i < s.length) s[i].toString() else "" }
                if (s.length == CELL_COUNT) mListener?.inputComplete() else mListener?.invalidContent()
            }
        })
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        mListener = listener
    }

    interface InputCompleteListener {
        fun inputComplete()

        fun invalidContent()
    }
}
