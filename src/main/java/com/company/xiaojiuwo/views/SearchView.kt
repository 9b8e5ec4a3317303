/*
 * Search bar display. It inflates its layout, takes an optional hint and root background from
 * searchview attributes, and lets code replace the shown title text through setText.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.company.xiaojiuwo.R
import kotlinx.android.synthetic.main.search_view.view.*

class SearchView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.searchview)

        array?.let {
            // Applied only when set in XML; a missing attribute leaves the layout's own hint.
            it.getString(R.styleable.searchview_tv_search_hint)?.let {
                tv_search_title.setHint(it)
            }

            array.getDrawable(R.styleable.searchview_search_root_bg)?.let {
                root_view.background = (it)
            }

        }

        // Recycled after both reads, since the TypedArray must not be used afterwards.
        array?.recycle()

    }

    // Sets the actual text, not the hint, so once the text is non-empty it covers any hint from
    // XML.
    fun setText(s: String) {
        tv_search_title.text = s
    }
}
