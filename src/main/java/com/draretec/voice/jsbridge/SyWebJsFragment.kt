/*
 * Shows a web page in a DWebView with JavaScript and DOM storage on, under a title bar with back
 * and an optional close button. A DrareTecJsApi object that holds this fragment serves as the
 * page's bridge. setLoginPending and setNeedRefresh mark the page for reloading. onResume reloads
 * it once when either mark applies, then clears both.
 */
package com.draretec.voice.jsbridge

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.util.LoginChecker
import wendu.dsbridge.DWebView

/**
 * An H5 page with the app's JS bridge (DrareTecJsApi). Arguments: base_web_url, base_web_title,
 * base_web_show_close (1 shows a close button), base_web_room_id (the room the page is opened from).
 */
@Route(path = "/jsbridge/SyWebJsFragment")
class SyWebJsFragment : BaseFragment() {

    private val mBackView by lazy { findViewById<ImageView>(R.id.sy_web_back) }
    private val mCloseView by lazy { findViewById<TextView>(R.id.sy_web_close) }
    private val mTitleView by lazy { findViewById<TextView>(R.id.sy_web_title) }
    private val mWebView by lazy { findViewById<DWebView>(R.id.sy_web_view) }

    private var mLoginPending = false
    private var mNeedRefresh = false

    override fun provideLayout(): Int = R.layout.jsbridge_fragment_web

    override fun initView(rootView: View) {
        val title = arguments?.getString(ARouterConstants.BASE_WEB_TITLE) ?: ""
        mTitleView.text = title
        // Only the value 1 shows the close button; a missing argument defaults to 0 and hides it.
        mCloseView.visibility = if (arguments?.getInt(ARouterConstants.BASE_WEB_SHOW_CLOSE, 0) == 1) View.VISIBLE else View.GONE
        mBackView.setOnClickListener {
            // Back walks the page's own history first and closes the screen only when there is
            // none left.
            if (mWebView.canGoBack()) mWebView.goBack() else mActivity.finish()
        }
        mCloseView.setOnClickListener { mActivity.finish() }

        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // links open in this page, not in a browser
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // without a title of its own the page's title shows
                if (title.isEmpty()) mTitleView.text = pageTitle ?: ""
            }
        }
        // Registered before loadUrl so the page's scripts can reach the bridge from the first
        // load; null puts the object in the bridge's default namespace.
        mWebView.addJavascriptObject(DrareTecJsApi(this, mTitleView, mWebView), null)
        mWebView.loadUrl(arguments?.getString(ARouterConstants.BASE_WEB_URL) ?: "")
    }

    /**
     * Empty when no room was passed, as for pages not opened from a room.
     */
    fun getRoomId(): String = arguments?.getString(ARouterConstants.BASE_WEB_ROOM_ID) ?: ""

    /**
     * The page asked for the login; it loads again once the user is logged in.
     */
    fun setLoginPending(pending: Boolean) {
        mLoginPending = pending
    }

    /**
     * The page loads again when the user comes back to it, e.g. from a top-up.
     */
    fun setNeedRefresh(refresh: Boolean) {
        mNeedRefresh = refresh
    }

    override fun onResume() {
        super.onResume()
        // Example: login pending and the user now logged in means reload; pending but still logged
        // out means nothing happens, and the flag stays set for the next resume.
        if (mNeedRefresh || (mLoginPending && LoginChecker.isLogin())) {
            mNeedRefresh = false
            mLoginPending = false
            mWebView.reload()
        }
    }

    override fun onDestroyView() {
        // The web view is destroyed together with the fragment's view, so the page stops once the
        // screen is gone.
        mWebView.destroy()
        super.onDestroyView()
    }
}
