/*
 * A DialogFragment that shows a loading layout with an optional message over a transparent,
 * undimmed window. onCreateView strips the dialog's title and background and applies the stored
 * outside-touch setting, and onStart clears the dim. setMsg and setOnTouchOutside store their
 * values and apply them at once when the dialog exists or is visible, so both can be chained
 * before or after showing.
 */
package com.ralnofen.lib_common.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.utils.StringUtils
import java.util.Objects

/**
 * A simple [DialogFragment] subclass.
 * Use the [LoadingDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LoadingDialogFragment : DialogFragment() {
    /**
     * Defaults to true, so a touch outside dismisses the dialog unless setOnTouchOutside(false) is
     * called.
     */
    private var onTouchOutside = true




    private var msg: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val window = this.dialog!!.window
        val windowParams = window!!.attributes
        // The dim flag stays set but with a zero dim amount, so nothing behind the dialog is
        // darkened.
        windowParams.dimAmount = 0.0f
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = windowParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists when onCreateView runs, so its window can be configured before
        // the content is inflated.
        Objects.requireNonNull(Objects.requireNonNull(dialog).window).setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(onTouchOutside)
        return inflater.inflate(R.layout.fragment_loading_dialog, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(): LoadingDialogFragment = LoadingDialogFragment().apply {
            arguments = Bundle()
        }
    }

    fun setMsg(msg: String): LoadingDialogFragment {
        this.msg = msg
        // Views are touched only while the fragment is visible, and otherwise only the field
        // changes. An empty message hides the text view instead of showing blank text.
        if (isVisible && view!!.findViewById<TextView>(R.id.loading_tv) != null) {
            if (StringUtils.isEmpty(msg)) {
                view!!.findViewById<TextView>(R.id.loading_tv).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.loading_tv).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.loading_tv).text = msg
            }

        }
        return this
    }

    fun setOnTouchOutside(onTouchOutside: Boolean): LoadingDialogFragment {
        this.onTouchOutside = onTouchOutside
        dialog?.setCanceledOnTouchOutside(onTouchOutside)
        return this
    }

    private fun initView() {

    }
}
