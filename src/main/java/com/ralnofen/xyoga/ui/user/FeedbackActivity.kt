/*
 * Collects free-text feedback and posts it through UserClient. initView wires the back button, a
 * send action that starts disabled and is enabled only while the input is non-empty, and a watcher
 * that updates a length counter against maxSize. A tap on send subscribes to postFeedback. A valid
 * response shows a toast and closes the screen, while an invalid response or a stream error goes
 * to showError, which logs the message and toasts it.
 */
package com.ralnofen.xyoga.ui.user

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.statusbar.StatusbarColorUtils
import com.ralnofen.xyoga.R
import io.reactivex.functions.Consumer

class FeedbackActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.backIV).setOnClickListener { finish() }
        // The content is read at tap time, so it is whatever the field holds then; the response's
        // errno is passed on for an invalid response, and -1 for a thrown error.
        findViewById<TextView>(R.id.actionRightTV).setOnClickListener { _ ->
            val content = findViewById<EditText>(R.id.contentET)
            UserClient.INSTANCE.postFeedback(content.text.toString())
                .subscribe(Consumer { commonResponse ->
                    if(commonResponse.isValid()) {
                        ToastUtils.showToastShort("反馈成功")
                        finish()
                    }else {
                        showError(commonResponse.errno, "反馈失败")
                    }
                }, Consumer { _ ->
                    showError(-1, "反馈失败")
                })
        }
        with(findViewById<TextView>(R.id.actionRightTV)) {
            isEnabled = false
        }
        findViewById<EditText>(R.id.contentET).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as empty and keeps the button disabled; typing "ab"
                // enables it and sets the counter to "2/200".
                findViewById<TextView>(R.id.actionRightTV).isEnabled = (s?.isNotEmpty() == true)
                s?.let { text->
                    findViewById<TextView>(R.id.feedbackSizeTV).text = "${text.length}/$maxSize"
                }
            }

        })
    }

    override fun start() {
        StatusbarColorUtils.StatusBarLightMode(this)
    }

    val maxSize = 200

    override fun showError(errorCode: Int, msg: String) {
        LogUtils.e("errorCode = $errorCode msg = $msg")
        ToastUtils.showToastShort(msg)
    }

    override fun getPrimaryColor(): Int {
        return resources.getColor(R.color.white)
    }

    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }
}
