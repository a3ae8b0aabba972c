/*
 * Screen where the user types the SMS code for a phone number passed in the launch intent. It acts
 * as the LoginContract.View for a LoginPresenter, attached in initView and detached in onDestroy.
 * The retry label doubles as the countdown display. It is disabled while seconds tick and
 * re-enabled with resend text at completion, and a tap requests a new code whose success restarts
 * the countdown. When the code view reports complete input, the code, phone and area code go to
 * the login request. Success opens home, sets RESULT_OK and finishes, and failure clears the
 * input.
 */
package com.ralnofen.xyoga.ui.login.verify

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.lib_common.view.verifycode.VerifyCodeView
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.login.LoginContract
import com.ralnofen.xyoga.ui.login.LoginPresenter
import com.ralnofen.xyoga.ui.main.HomeActivity

import kotlinx.android.synthetic.main.activity_login_verfy_code.*

/**
 * 验证码输入界面
 */
class LoginVerifyCodeActivity : BaseActivity(), LoginContract.View {

    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }
    private var mPhone = ""
    private var mAreaCode = ""

    override fun layoutId(): Int = R.layout.activity_login_verfy_code

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // Keys match those written by launch; a missing extra becomes an empty string.
        mPhone = intent.getStringExtra("extra_data") ?: ""
        mAreaCode = intent.getStringExtra("extra_more") ?: ""
        // The retry handler reads the phone back from this label, not from mPhone.
        login_get_code_phone_tv.text = mPhone

    }

    override fun initView() {
        mPresenter.attachView(this)

        mPresenter.startCountDown()

        login_get_code_retry_tv.setOnClickListener {
            mPresenter.requestCode(login_get_code_phone_tv.text.toString())
        }
        // Not tappable until the first countdown completes.
        login_get_code_retry_tv.isClickable = false


        // 验证码
        verify_code_edit.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun invalidContent() {
            }

            // The keyboard is closed before the login request is sent.
            override fun inputComplete() {
                closeKeyBord(verify_code_edit.editText, getActivityContext())
                mPresenter.requestVerifyCodeLogin(mPhone, verify_code_edit.editContent.toString(), mAreaCode)
            }
        })

        login_by_phone_close.setOnClickListener {
            finish()
        }

    }

    // Restarts the countdown and brings up the keyboard focused on the code field.
    override fun start() {
        mPresenter.startCountDown()
        openKeyBord(verify_code_edit.editText, this)
        verify_code_edit.editText.requestFocus()
    }

    companion object {
        /**
         * Started for a result, so the caller receives RESULT_OK after a successful login.
         */
        fun launch(context: FragmentActivity, phone: String, areaCode: String, requestCode: Int) {
            context.startActivityForResult(Intent(context, LoginVerifyCodeActivity::class.java).apply {
                putExtra("extra_data", phone)
                putExtra("extra_more", areaCode)
            }, requestCode)
        }
    }

    /**登录模块*/
    override fun sendCodeSuccess() {
        mPresenter.startCountDown()
    }

    override fun sendCodeFailed(code: String, msg: String) {
        ToastUtils.showToastShort(msg)
    }

    // Called for each tick, e.g. "45" shows "45s" and keeps the label untappable.
    override fun startCountDown(second: String) {
        login_get_code_retry_tv.isClickable = false
        login_get_code_retry_tv.text = second + "s"
    }

    override fun completeCountDown() {
        login_get_code_retry_tv.isClickable = true
        login_get_code_retry_tv.text = "重新获取"
    }

    override fun loginSuccess(str: String, whether2SetPwd: Boolean) {
        ToastUtils.showToastShort("登录成功")
        HomeActivity.launch(getActivityContext(), -1)
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Clearing the field lets the user type a new code, and a newly completed input sends another
    // login request.
    override fun loginFailed(code: String, errMsg: String) {
        ToastUtils.showToastShort("登录失败：" + errMsg)
        verify_code_edit.editText.setText("")
    }

    /**服务错误信息处理*/
    override fun showError(errorCode: Int, msg: String) {
    }

    // The presenter is detached after the base class has run its own teardown.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
