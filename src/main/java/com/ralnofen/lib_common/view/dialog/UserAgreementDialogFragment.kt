/*
 * Shows a dialog with agree, cancel and close controls and a tip text in which two character
 * ranges act as links that open in-app browser pages. After the activity is created, initView
 * wires each control to notify the optional listener and then dismiss. initAgreementLinks then
 * builds the tip text with clickable, blue spans over fixed offsets.
 */
package com.ralnofen.lib_common.view.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.net.api.UrlConstant
import com.ralnofen.lib_common.view.browser.CommonBrowserActivity

class UserAgreementDialogFragment : DialogFragment() {


    /**
     * Set through setListener. When it is null, every control still dismisses the dialog, but
     * nothing is notified.
     */
    private var mListener: IDialogInterface? = null

    /**
     * One callback per control: agree for the agree text, refuse for the cancel text and closed
     * for the close icon.
     */
    interface IDialogInterface {
        fun agree()
        fun refuse()
        fun closed()
    }

    fun setListener(listener: IDialogInterface) {
        mListener = listener
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            UserAgreementDialogFragment().apply {
                // The bundle is empty, so the dialog reads no arguments.
                arguments = Bundle().apply {
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_agreement_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so requireView() in both init methods returns the inflated
        // layout.
        initView()
        initAgreementLinks()
    }

    private fun initAgreementLinks() {

        //设置 链接提示文字
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(getString(R.string.user_agreement))


        // The offsets 79–85 and 86–92 used below must fall inside the string resource. A shorter
        // string makes setSpan throw, and edited text shifts which characters become links.
        val clickAgreement: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // activity!! throws if the fragment is detached when the link is tapped.
                CommonBrowserActivity.launch(activity!!, UrlConstant.USER_AGREEMENT, "用户协议")
            }
        }

        val clickPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonBrowserActivity.launch(activity!!, UrlConstant.USER_POLICY, "隐私政策")
            }
        }

        // Character ranges of the two links inside R.string.user_agreement
        ssb.setSpan(clickAgreement, 79, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(clickPolicy, 86, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.user_agreement_tips_tv).text = ssb

        //设置颜色
        val foregroundColorSpanLink = ForegroundColorSpan(resources.getColor(R.color.text_color_blue))
        // A second span instance is needed because a span object holds only one range in a
        // Spannable. Setting the same object again would move it.
        val foregroundColorSpanLink2 = ForegroundColorSpan(resources.getColor(R.color.text_color_blue))


        ssb.setSpan(foregroundColorSpanLink, 79, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(foregroundColorSpanLink2, 86, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        requireView().findViewById<TextView>(R.id.user_agreement_tips_tv).setMovementMethod(LinkMovementMethod.getInstance())

        // The text is assigned again after the colour spans are added, so the shown text carries
        // both the click spans and the colour spans.
        requireView().findViewById<TextView>(R.id.user_agreement_tips_tv).text = ssb
    }

    private fun initView() {
        // Each handler calls the listener before dismiss(), so the listener runs while the dialog
        // is still showing.
        requireView().findViewById<ImageView>(R.id.user_agreement_close_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mListener?.closed()
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.user_agreement_agree_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mListener?.agree()
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.user_agreement_cancel_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mListener?.refuse()
                dismiss()
            }
        })
    }
}
