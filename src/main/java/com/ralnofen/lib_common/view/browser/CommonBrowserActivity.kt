/*
 * Hosts a BrowserFragment that shows a URL under a title, both read from the launching Intent.
 * launch writes the two extras, initData reads them into fields, and initView builds the fragment
 * from those fields, so initData has to run before initView. Back presses go to the fragment
 * first.
 */
package com.ralnofen.lib_common.view.browser

import android.content.Context
import android.content.Intent
import com.ralnofen.lib_common.R
import com.ralnofen.lib_common.base.BaseActivity
import com.ralnofen.lib_common.view.statusbar.StatusbarColorUtils

class CommonBrowserActivity : BaseActivity() {

    private var mBrowserFragment: BrowserFragment?  = null
    private var mUrl: String? = null
    private var mTitle: String? = null


    /**
     * Either extra may be absent, which leaves its field null.
     */
    private fun resolveIntent(intent: Intent) {
        mUrl  = intent.getStringExtra(EXTRA_URL)
        mTitle = intent.getStringExtra(EXTRA_TITLE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        resolveIntent(intent)
    }

    /**
     * The activity closes only when the fragment's onBackPressed returns true, and with no
     * fragment back does nothing here.
     */
    override fun onBackPressed() {
        mBrowserFragment?.let {
            if (it.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        resolveIntent(intent)
    }

    override fun initView() {
        val ft = supportFragmentManager.beginTransaction()
        // The fragment is created once and then reused, keeping the title and URL it was first
        // built with.
        if (mBrowserFragment == null) {
            mBrowserFragment = BrowserFragment.newInstance(mTitle, mUrl)
        }
        ft.replace(R.id.frame_container, mBrowserFragment!!)
        ft.commitAllowingStateLoss()
    }

    override fun getPrimaryColor(): Int {
        return resources.getColor(R.color.white)
    }

    override fun start() {
        StatusbarColorUtils.StatusBarLightMode(this)
    }

    override fun showError(errorCode: Int, msg: String) {

    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        fun launch(context: Context, url: String?, title: String?) {
            val intent = Intent(context, CommonBrowserActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }
}
