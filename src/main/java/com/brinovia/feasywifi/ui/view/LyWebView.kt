package com.brinovia.feasywifi.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web view of the agreement (and the old store) pages: pages open inside it, and the
 * URL-change listener is told whether it is on its first page (nothing to go back to).
 */
class LyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var mOnUrlChange: ((Boolean) -> Unit)? = null

    init {
        webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                mOnUrlChange?.invoke(!view.canGoBack())
            }
        }
    }

    fun setUrl(url: String) {
        loadUrl(url)
    }

    fun setOnUrlChangeListener(listener: (Boolean) -> Unit) {
        mOnUrlChange = listener
    }
}
