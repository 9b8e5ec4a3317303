package com.company.xiaojiuwo.ui.common

import android.webkit.WebViewClient
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows an H5 page: extra "title" goes to the ToolBar, extra "url" is loaded. Back steps through the
 * page history first and closes the screen at its start.
 */
class WebViewActivity : BaseActivity() {

    override fun setContentView(): Int = R.layout.activity_web_view

    override fun init() {
        toolbar.setTitle(intent.getStringExtra("title").orEmpty())
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        // Links open in this WebView, so they enter its history.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
