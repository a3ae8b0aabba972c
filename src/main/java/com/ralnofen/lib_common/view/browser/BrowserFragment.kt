package com.ralnofen.lib_common.view.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnofen.lib_common.R

/**
 * A title bar with a back button over a WebView that loads the given url; links open in place.
 */
class BrowserFragment : Fragment() {

    private var mWebView: WebView? = null

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"

        fun newInstance(title: String?, url: String?): BrowserFragment = BrowserFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_URL, url)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.browser_title_tv).text = arguments?.getString(ARG_TITLE)
        view.findViewById<ImageView>(R.id.browser_back_iv).setOnClickListener { requireActivity().onBackPressed() }
        mWebView = view.findViewById<WebView>(R.id.browser_web_view).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            arguments?.getString(ARG_URL)?.let { loadUrl(it) }
        }
    }

    /**
     * Goes back in the page history and returns false while it can; true when the activity may
     * close.
     */
    fun onBackPressed(): Boolean {
        val webView = mWebView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return false
        }
        return true
    }
}
