/*
 * Opens WebViewActivity with the given title and url as intent extras; a null context does
 * nothing.
 */
package com.company.xiaojiuwo.manager

import android.content.Context
import android.content.Intent

import com.company.xiaojiuwo.ui.common.WebViewActivity

object WebViewPageManager {
    fun startWebViewPage(context: Context?, title: String, url: String) {
        context?.startActivity(Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))
    }
}
