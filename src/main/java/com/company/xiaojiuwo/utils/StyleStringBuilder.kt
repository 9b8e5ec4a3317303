package com.company.xiaojiuwo.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Joins StyleStrings into one styled text for a TextView. A clickable part needs the TextView's
 * movementMethod set to LinkMovementMethod.
 */
class StyleStringBuilder {

    private val builder = SpannableStringBuilder()

    fun append(styleString: StyleString): StyleStringBuilder {
        val start = builder.length
        builder.append(styleString.text)
        val end = builder.length
        // The colour span is set after the click span, so it wins over the link colour.
        styleString.clickSpan?.let { builder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        styleString.color?.let {
            builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    fun build(): CharSequence = builder
}
