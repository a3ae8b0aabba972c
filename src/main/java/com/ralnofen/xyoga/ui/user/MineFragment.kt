/*
 * Shows the signed-in user's profile and settings entries. initData attaches the UserPresenter and
 * requests user center info. The presenter answers through showBaseInfo, which loads the
 * circle-cropped avatar and the name and decides whether the name can be edited. Editing goes to
 * SetNickActivity, and an OK result for that request fetches the info again so the page refreshes.
 * initView only wires the navigation rows and the logout confirmation and fills in the app
 * version; the presenter is detached in onDestroy.
 */
package com.ralnofen.xyoga.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.ralnofen.lib_common.account.AccountMgr
import com.ralnofen.lib_common.base.BaseFragment
import com.ralnofen.lib_common.glide.GlideApp
import com.ralnofen.lib_common.net.api.UrlConstant
import com.ralnofen.lib_common.net.response.UserCenterInfo
import com.ralnofen.lib_common.view.browser.CommonBrowserActivity
import com.ralnofen.lib_common.view.dialog.CommonAlertView
import com.ralnofen.xyoga.R
import com.ralnofen.xyoga.ui.login.LoginActivity

class MineFragment : BaseFragment(), IUserView {
    companion object {
        /**
         * Request code matched in onActivityResult to recognise the nickname screen's result.
         */
        private var REQUEST_CODE_NICK = 1

        fun createFragment(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Created with the fragment, attached in initData and detached in onDestroy before the
     * superclass teardown.
     */
    private val mPresenter: UserPresenter = UserPresenter()

    override fun initData() {
        mPresenter.let {p ->
            p.attachView(this)
            p.getUserCenterInfo()
        }
    }

    override fun initView() {
        this.view!!.run {
            findViewById<TextView>(R.id.lessonLogTV).setOnClickListener {
                activityContext.startActivity(Intent(activityContext, LessonLogActivity::class.java))
            }
            findViewById<TextView>(R.id.feedbackTV).setOnClickListener {
                activityContext.startActivity(Intent(activityContext, FeedbackActivity::class.java))

            }
            findViewById<TextView>(R.id.userAgreementTV).setOnClickListener {
                CommonBrowserActivity.launch(activityContext, UrlConstant.USER_AGREEMENT, "用户协议")
            }
            findViewById<TextView>(R.id.privateAgreementTV).setOnClickListener {
                CommonBrowserActivity.launch(activityContext, UrlConstant.USER_POLICY, "隐私协议")
            }
            findViewById<TextView>(R.id.currentVersionTV).setOnClickListener {
                startActivity(Intent(activityContext, VersionActivity::class.java))
            }
            findViewById<TextView>(R.id.versionTitleTV).setOnClickListener {
                startActivity(Intent(activityContext, VersionActivity::class.java))
            }
            findViewById<TextView>(R.id.logoutTV).setOnClickListener {
                logout()
            }
            // Shows the versionName of this app's own package, prefixed with V.
            findViewById<TextView>(R.id.currentVersionTV).text = "V${activityContext.packageManager.getPackageInfo(activityContext.packageName, 0).versionName}"
        }
    }


    /**
     * Asks for confirmation first. Only the right button clears the account through AccountMgr,
     * opens the login screen and finishes the host activity; the left button does nothing further
     * here.
     */
    private fun logout() {
        val content = resources.getString(R.string.comfirm_quit)
        val dialog = CommonAlertView.Builder(activityContext, CommonAlertView.DialogType.RIGHTGREEN)
        dialog.setOnCloseDialoglistener(object : CommonAlertView.ICloseDialog {
            override fun rightClick() {
                AccountMgr.logout()
                LoginActivity.launch(activityContext, -1)
                activityContext.finish()
            }

            override fun leftClick() {

            }
        })
        dialog.setMessage(content, resources.getString(R.string.cancel), resources.getString(R.string.ok)).createDialog().show()
    }

    /**
     * Reads views through view!!, so it needs the fragment's view to exist when the presenter
     * calls back.
     */
    override fun showBaseInfo(userCenterInfo: UserCenterInfo) {
        GlideApp.with(activityContext)
                .load(userCenterInfo.member_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(view!!.findViewById<ImageView>(R.id.avatarIV))
        with(view!!.findViewById<TextView>(R.id.nickNameTV)) {
            text = userCenterInfo.member_name
        }

        // The literal is on the left, so any value other than "1" hides the edit icon instead of
        // throwing; when editing is allowed, the icon launches SetNickActivity with the current
        // name.
        if("1" == userCenterInfo.can_edit) {
            with(view!!.findViewById<ImageView>(R.id.editNameIV)) {
                setOnClickListener {
                    SetNickActivity.launch(this@MineFragment, userCenterInfo.member_name, REQUEST_CODE_NICK)
                }
            }
        } else {
            with(view!!.findViewById<ImageView>(R.id.editNameIV)) {
                visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled nickname edit, or any other request code, leaves the shown info untouched.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_NICK) {
            mPresenter.getUserCenterInfo()
        }
    }


    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onActionSuccess(action: IUserView.ACTION, data: Any?) {

    }

    override fun lazyLoad() {

    }

    override fun lazyLoadOnResume() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
}
