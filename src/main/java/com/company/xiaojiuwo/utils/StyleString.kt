package com.company.xiaojiuwo.utils

import android.text.style.ClickableSpan

/**
 * A piece of text with an optional colour and click action, joined by StyleStringBuilder.
 */
class StyleString(val text: String) {

    var color: Int? = null
        private set
    var clickSpan: ClickableSpan? = null
        private set

    fun setTextColor(color: Int): StyleString {
        this.color = color
        return this
    }

    fun setClickable(span: ClickableSpan): StyleString {
        clickSpan = span
        return this
    }
}
