/*
 * Loads one help column's HTML by the "column_id" extra and shows it in a WebView placed in the fl
 * container. Each successful response (ret 1) tears down the previous WebView and builds a new
 * one, so the container holds at most one WebView. onDestroy releases it the same way.
 */
package com.company.xiaojiuwo.ui.heip

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HelpDetailEntity
import com.company.xiaojiuwo.ui.base.BaseActivity

@Deprecated("原生帮助模块废弃，已使用H5实现代替")
class HelpDetailActivity : BaseActivity() {
    val viewModel by lazy { HelpViewModel() }
    var webView: WebView? = null

    override fun setContentView(): Int {
        return R.layout.activity_help_detail
    }

    override fun init() {
        dialog.show()
        viewModel.helpDetail(DetailInfo(intent.getStringExtra("column_id")))
            .observe(this, object : Observer<HelpDetailEntity> {
            override fun onChanged(entity: HelpDetailEntity?) {
                entity?.let {
                    if (it.ret == 1) {
                        // The old WebView is detached from the container before destroy is called
                        // on it, and the same order is used in onDestroy.
                        findViewById<FrameLayout>(R.id.fl).removeAllViews()
                        webView?.destroy()
                        webView = WebView(this@HelpDetailActivity)
                        //去掉越界滚动效果
                        webView?.overScrollMode = View.OVER_SCROLL_NEVER
                        // utf-8 html
                        webView?.loadDataWithBaseURL(
                            null, it.data.content, "text/html",
                            "utf-8", null
                        )

                        findViewById<FrameLayout>(R.id.fl).addView(webView)
                    }
                }
                dialog.dismiss()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check skips cleanup when no response ever succeeded and no WebView was created.
        if (webView != null){
            findViewById<FrameLayout>(R.id.fl).removeAllViews()
            webView?.destroy()
            webView = null
        }
    }
}
