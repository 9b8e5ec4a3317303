package com.company.xiaojiuwo.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.company.xiaojiuwo.R
import kotlinx.android.synthetic.main.view_empty.view.*

/**
 * Empty state of a list: a picture, a text and an optional button. The setters return this view so
 * they can be chained in any order.
 */
class EmptyView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true)
    }

    fun setImage(@DrawableRes resId: Int): EmptyView {
        iv_empty.setImageResource(resId)
        return this
    }

    fun setEmptyText(text: String): EmptyView {
        tv_empty.text = text
        return this
    }

    /**
     * Shows the button with the given text when enable is true; a tap runs listener.
     */
    fun setButtonEnable(enable: Boolean, text: String, listener: () -> Unit): EmptyView {
        btn_empty.visibility = if (enable) View.VISIBLE else View.GONE
        btn_empty.text = text
        btn_empty.setOnClickListener { listener() }
        return this
    }
}
