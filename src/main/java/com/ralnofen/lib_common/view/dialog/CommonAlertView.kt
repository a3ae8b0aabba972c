/*
 * A Dialog with a message and up to two text buttons, built through the nested Builder. The
 * Builder's init creates the dialog and inflates its layout at once, the setters only store
 * values, and createDialog applies them to the views, so every setter must be called before
 * createDialog. The dialog type picks the button colours and, for TIPS, hides the left button.
 * mTempData lets a caller attach any value when showing the dialog and read it back later, for
 * example in a button callback.
 */
package com.ralnofen.lib_common.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralnofen.lib_common.R

class CommonAlertView : Dialog {

    var mTempData: Any? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Stores the data before show, so it is already set when the dialog appears.
     */
    fun showWithTempData(data: Any) {
        mTempData = data
        show()
    }

    /**
     * Callbacks for the two buttons, each fired after the dialog has been dismissed.
     */
    interface ICloseDialog {
        fun rightClick()
        fun leftClick()
    }

    enum class DialogType {
        LEFTGREEN, RIGHTGREEN, TIPS
    }


    class Builder
    /**
     * Creates a builder for an alert dialog that uses the default alert dialog
     * theme.

     * @param context
     * *            the parent context
     */
        (context: Context, type: DialogType?) {
        private var message: String? = null
        private var left: String? = null
        private var right: String? = null
        private var listener: ICloseDialog? = null
        private var contentView: View? = null
        private val layout: View
        private var mCanCancel: Boolean = false
        // Stays RIGHTGREEN when the constructor receives a null type.
        private var dialogType: DialogType = DialogType.RIGHTGREEN
        private var dialogContentGravity = Gravity.CENTER
        private val dialog: CommonAlertView

        /**
         * Set dialog notification
         */
        fun setOnCloseDialoglistener(listener: ICloseDialog): Builder {
            this.listener = listener
            return this
        }

        // Unlike the other setters this returns nothing, so it cannot be chained, and the gravity
        // takes effect only in create.
        fun setContentGravity(gravity: Int) {
            dialogContentGravity = gravity
        }

        /**
         * Set dialog message and button texts
         */
        fun setMessage(message: String, left: String, right: String): Builder {
            this.message = message
            this.left = left
            this.right = right
            return this
        }

        fun setContentView(v: View): Builder {
            contentView = v
            return this
        }

        /**
         * Create a dialog
         */
        fun createDialog(): CommonAlertView {
            create()
            return dialog
        }

        private fun create() {
            val contentlayout = layout.findViewById(R.id.dialog_content) as TextView
            // Without a message, the content view keeps the text from the inflated layout.
            if (message != null)
                contentlayout.text = message
            val leftlayout = layout.findViewById(R.id.dialog_left) as TextView
            val rightlayout = layout.findViewById(R.id.dialog_right) as TextView
            val divider = layout.findViewById<View>(R.id.doalog_divider)
            contentlayout.gravity = dialogContentGravity
            when (dialogType) {
                DialogType.LEFTGREEN -> {
                    leftlayout.setTextColor(layout.resources.getColor(R.color.colorPrimary))
                    rightlayout.setTextColor(layout.resources.getColor(R.color.colorPrimary))
                }
                DialogType.RIGHTGREEN -> {
                    leftlayout.setTextColor(layout.resources.getColor(R.color.colorPrimary))
                    rightlayout.setTextColor(layout.resources.getColor(R.color.colorPrimary))
                }
                // Hides the divider and the left button, leaving a single button.
                DialogType.TIPS -> {
                    rightlayout.setTextColor(layout.resources.getColor(R.color.colorPrimary))
                    divider.visibility = View.GONE
                    leftlayout.visibility = View.GONE
                }
            }
            // Null or empty labels keep the button text from the layout.
            if (!left.isNullOrEmpty()) {
                leftlayout.text = left
            }
            if (!right.isNullOrEmpty()) {
                rightlayout.text = right
            }
            // The dialog is dismissed before the listener runs, and with no listener a click only
            // dismisses.
            leftlayout.setOnClickListener {
                dialog.dismiss()
                listener?.leftClick()
            }
            rightlayout.setOnClickListener {
                dialog.dismiss()
                listener?.rightClick()
            }
            dialog.setContentView(layout)
            // The back key can cancel the dialog, but a touch outside it cannot.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
        }


        init {
            // The dialog exists from construction, so createDialog returns this same instance each
            // time it is called.
            dialog = CommonAlertView(context, R.style.Dialog)
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            layout = inflater.inflate(R.layout.comm_white_dialog_layout, null)
            dialog.addContentView(layout,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
            if (type != null) {
                dialogType = type
            }
        }
    }
}
