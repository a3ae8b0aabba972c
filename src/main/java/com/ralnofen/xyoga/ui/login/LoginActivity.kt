/*
 * Shows the login background and a login button that opens the phone-code screen only after the
 * user has accepted the agreement dialog. The accepted flag is read from AccountMgr in initData,
 * set through the dialog's agree callback, and checked on each login tap. Without it the dialog is
 * shown again. A RESULT_OK from the phone-code screen is passed on to whoever launched this
 * activity.
 */
package com.ralnofen.xyoga.ui.login

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.view.dialog.UserAgreementDialogFragment
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil
import com.ralnofen.xyoga.R

class LoginActivity : BaseActivity(), UserAgreementDialogFragment.IDialogInterface {

    /**
     * Read by initView, so initData must have loaded it first; once true it is persisted and
     * nothing here sets it back to false.
     */
    private var mIsAgree: Boolean = false

    private var mAgreementDialog: UserAgreementDialogFragment? = null

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }


    override fun initData() {
        mIsAgree = AccountMgr.getIsAgree()
    }

    override fun initView() {
        // A single non-cancelable instance is reused for every prompt, so a back press or an
        // outside tap cannot dismiss it. The refuse and closed callbacks change nothing, so the
        // flag stays false and the next login tap shows the dialog again.
        mAgreementDialog = UserAgreementDialogFragment().apply {
            isCancelable = false
            setListener(this@LoginActivity)
        }

        if(!mIsAgree){
            mAgreementDialog?.show(supportFragmentManager, "dialog")
        }

        GlideApp.with(activityContext)
            .load(R.drawable.login_bg)
            .placeholder(R.color.transparent)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.login_bg))

        findViewById<TextView>(R.id.login_to_login).setOnClickListener {
            if(mIsAgree){
                LoginGetCodeActivity.launch(activityContext, REQUEST_LOGIN)
            }else{
                mAgreementDialog?.show(supportFragmentManager, "dialog")
            }
        }
    }


    override fun start() {

    }

    override fun showError(errorCode: Int, msg: String) {

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this screen's own request closes it; a cancel leaves the
        // user here.
        if(requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun agree() {
        mIsAgree = true
        AccountMgr.setIsAgree(true)
    }

    override fun closed() {
    }

    override fun refuse() {

    }

    companion object{
        private const val REQUEST_LOGIN = 1

        fun launch(context: FragmentActivity, requestCode: Int){
            context.startActivityForResult(Intent(context, LoginActivity::class.java), requestCode)
        }
    }
}
