/*
 * Title bar with a clickable icon. After inflating its layout, it reads title text, icon,
 * background, title size and colour, and icon visibility from toolbar attributes. It then wires
 * the icon to two independent back callbacks: a ToolBarListener and a plain lambda. Both may be
 * set at once, and a click calls the lambda first, then the listener.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.company.xiaojiuwo.R
import kotlinx.android.synthetic.main.toolbar.view.*

class ToolBar : FrameLayout {

    var toolBarListener: ToolBarListener? = null
    // Lambda from setOnBackClickListener, kept separate from toolBarListener so the two do not
    // replace each other.
    var listener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.toolbar)

        array?.let {
            it.getString(R.styleable.toolbar_title_text)?.let {
                toolbar_title.setText(it)
            }

            array.getDrawable(R.styleable.toolbar_icon)?.let {
                icon.setImageDrawable(it)
            }

            array.getDrawable(R.styleable.toolbar_bg)?.let {
                root_view.background = (it)
            }

            // Defaults to 14sp when no title size is given; the size read is in pixels.
            array.getDimension(R.styleable.toolbar_title_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14F, resources.displayMetrics)).let {
                toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
            }

            // Falls back to the color_333333 resource when title_textColor is absent.
            array.getColor(R.styleable.toolbar_title_textColor, context.resources.getColor(R.color.color_333333)).let {
                toolbar_title.setTextColor(it)
            }


            // The icon shows by default. icon_show=false sets it to GONE, so it takes no space and
            // cannot be tapped.
            array.getBoolean(R.styleable.toolbar_icon_show, true).let {
                icon.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        array?.recycle()

        // Icon clicks run the lambda from setOnBackClickListener and the ToolBarListener from
        // setOnToolBarListener, and do nothing while neither is set.
        icon.setOnClickListener {
            listener?.let {
                it()
            }
            toolBarListener?.onBackClick()
        }
    }

    // Overrides any title_text given in XML.
    fun setTitle(text: String) {
        toolbar_title.text = text
    }

    fun setOnToolBarListener(listener: ToolBarListener) {
        this.toolBarListener = listener
    }

    // Replaces any earlier lambda; the ToolBarListener is left unchanged.
    fun setOnBackClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    interface ToolBarListener {
        fun onBackClick()
    }
}
