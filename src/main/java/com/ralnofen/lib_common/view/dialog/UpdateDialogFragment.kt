/*
 * A DialogFragment showing an update title, a description and a download button. Callers set the
 * texts and the listener on the instance before it is shown. initView, run from onActivityCreated,
 * copies the texts into the views once and wires the button, so later setUpdateInfo calls do not
 * reach a visible dialog.
 */
package com.ralnofen.lib_common.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralnofen.lib_common.R

/**
 * A simple [DialogFragment] subclass.
 * Use the [UpdateDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UpdateDialogFragment : DialogFragment() {

    private var mTitle: String = ""
    private var mContent: String = ""

    /**
     * Optional, and when it is null the download button only dismisses the dialog.
     */
    private var mListener: IDialogInterface? = null

    fun setListener(listener: IDialogInterface) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Dismisses first, then calls download on the listener.
        view!!.findViewById<TextView>(R.id.update_down_tv).setOnClickListener {
            dismiss()
            mListener?.download()
        }
        view!!.findViewById<TextView>(R.id.update_title_tv).text = mTitle
        view!!.findViewById<TextView>(R.id.update_content_tv).text = mContent
    }

    fun setUpdateInfo(title: String, content: String) {
        mTitle = title
        mContent = content
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(): UpdateDialogFragment = UpdateDialogFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Implemented by the caller to react to the download button.
     */
    interface IDialogInterface {
        fun download()

    }
}
