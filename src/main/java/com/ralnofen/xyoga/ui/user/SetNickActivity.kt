/*
 * Lets the user edit their nickname and reports success back to a fragment. launch passes the
 * current nickname under "extra_data", initData copies it into mNowNickName and initView fills the
 * field from it, so initView depends on initData having run first. The right action sends the
 * typed text to UserClient.editNickname; a valid response sets RESULT_OK and finishes, and a
 * failure only shows a toast. A text watcher keeps the action enabled only while the field holds
 * text.
 */
package com.ralnofen.xyoga.ui.user

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.net.api.UserClient
import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.StringUtils
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.xyoga.R
import kotlinx.android.synthetic.main.activity_set_nick.*

class SetNickActivity : BaseActivity() {


    // Stays empty when no extra arrives, which starts the action button disabled.
    private var mNowNickName = ""

    companion object {

        /**
         * Starting from the fragment routes the result to that fragment's onActivityResult under
         * requestCode.
         */
        fun launch(context: Fragment, nickName: String, requestCode: Int) {
            context.apply {
                val intent = Intent(this.context, SetNickActivity::class.java)
                intent.putExtra("extra_data", nickName)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun start() {

    }

    override fun initData() {
        // A missing extra falls back to the empty string, not null.
        mNowNickName = intent.getStringExtra("extra_data") ?: ""
    }

    override fun layoutId(): Int = R.layout.activity_set_nick

    override fun initView() {
        backIV.setOnClickListener {
            finish()
        }

        contentET.setText(mNowNickName)

        if (!StringUtils.isEmpty(mNowNickName)) {
            try {
                // Puts the cursor after the last character, e.g. at 4 for a four-character
                // nickname.
                contentET.setSelection(mNowNickName.length)
                actionRightTV.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            actionRightTV.isEnabled = false
        }

        actionRightTV.setOnClickListener {

            // Sends the text as typed, untrimmed, with no loading view; this subscription is not
            // passed to any tracker.
            UserClient.INSTANCE.editNickname(contentET.text.toString())
                .subscribe({
                    if (it.isValid()) {
                        ToastUtils.showToastShort("修改成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // showError here only logs the errno and shows the message.
                        showError(it.errno, "修改失败")
                    }
                },{
                    showError(-1, "修改失败")
                })
        }


        cleanIV.setOnClickListener {
            // Clearing fires onTextChanged, which disables the action.
            contentET.setText("")
        }

        contentET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any character counts, so text of only spaces still enables the action.
                actionRightTV.isEnabled = s != null && s.isNotEmpty()
            }

        })

    }

    override fun showError(errorCode: Int, msg: String) {
        LogUtils.e("errorCode = $errorCode msg = $msg")
        ToastUtils.showToastShort(msg)
    }

    override fun getPrimaryColor(): Int = resources.getColor(R.color.white)
}
