/*
 * Collects a phone number, asks LoginPresenter to send a verification code, and on success opens
 * the code-entry screen with that number. The presenter is created lazily, attached in initView
 * and detached in onDestroy. Only the send-code callbacks do anything here; the login and
 * countdown callbacks are left empty. A RESULT_OK from the code-entry screen is relayed back to
 * LoginActivity, which then finishes as well.
 */
package com.ralnofen.xyoga.ui.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.utils.ToastUtils
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.login.verify.LoginVerifyCodeActivity

class LoginGetCodeActivity : BaseActivity(), LoginContract.View{

    private val mPresenter : LoginPresenter by lazy { LoginPresenter() }

    companion object{
        private const val REQUEST_VERIFY_CODE = 1
        fun launch(context: FragmentActivity, requestCode: Int){
            val intent = Intent(context, LoginGetCodeActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_login_by_phone
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {

    }

    override fun initView() {
        mPresenter.attachView(this)

        GlideApp.with(activityContext)
            .load(R.drawable.login_bg)
            .placeholder(R.color.transparent)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.login_bg))

        // The keyboard is hidden before the request, and the number is only trimmed, with no
        // format check, before it goes to the presenter.
        findViewById<TextView>(R.id.login_get_code).setOnClickListener {
            closeKeyBord(findViewById<EditText>(R.id.login_get_code_et), activityContext)
            mPresenter.requestCode(findViewById<EditText>(R.id.login_get_code_et).text.toString().trim())
        }

        // Closing reports RESULT_CANCELED, which LoginActivity ignores, so the user is left on the
        // entry screen.
        findViewById<ImageView>(R.id.login_by_phone_close).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        findViewById<ImageView>(R.id.login_get_code_clear_phone_iv). setOnClickListener {
            findViewById<EditText>(R.id.login_get_code_et).setText("")
        }

        findViewById<EditText>(R.id.login_get_code_et).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The clear button shows only for non-empty text; null or empty text uses INVISIBLE
            // rather than GONE, so the layout keeps its space.
            override fun afterTextChanged(s: Editable?) {
                if(s != null){
                    if(s.length > 0){
                        findViewById<ImageView>(R.id.login_get_code_clear_phone_iv).visibility = View.VISIBLE
                    }else{
                        findViewById<ImageView>(R.id.login_get_code_clear_phone_iv).visibility =
                            View.INVISIBLE
                    }
                }else{
                    findViewById<ImageView>(R.id.login_get_code_clear_phone_iv).visibility = View.INVISIBLE
                }
            }

        })

    }

    override fun start() {

    }



    override fun showError(errorCode: Int, msg: String) {

    }

    override fun sendCodeSuccess() {
        // The number is read from the field again when the callback arrives instead of reusing the
        // value sent with the request, and the area code is always the fixed "+86" string.
        LoginVerifyCodeActivity.launch(activityContext, findViewById<EditText>(R.id.login_get_code_et).text.toString().trim(), "+86", REQUEST_VERIFY_CODE)
    }

    override fun sendCodeFailed(code: String, msg: String) {
        ToastUtils.showToastShort(msg)
    }

    override fun loginSuccess(str: String, whether2SetPwd: Boolean) {

    }

    override fun loginFailed(code: String, errMsg: String) {

    }

    override fun startCountDown(second: String) {

    }

    override fun completeCountDown() {

    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome keeps this screen open so the user can try another number.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_VERIFY_CODE){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }



}
