/*
 * Search input view. It inflates its layout, applies an optional root background, input background
 * and hint from EditSearchView attributes, and keeps the clear button visible only while the input
 * holds text. It reports to an EditSearchListener when the keyboard's search action fires, passing
 * the text, or when cancel is tapped. While no listener is set, those events only hide the
 * keyboard or do nothing.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.company.xiaojiuwo.R
import kotlinx.android.synthetic.main.edit_search_view.view.*

class EditSearchView : FrameLayout {

    // Settable directly or through setOnEditSearchListener; both replace the previous listener.
    var editSearchListener: EditSearchListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Attaching to this view makes the layout's children its own, so the synthetic references
        // such as et and delete resolve against it.
        LayoutInflater.from(context).inflate(R.layout.edit_search_view, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.EditSearchView)


        // Each attribute is applied only when present in XML; otherwise the layout's own drawable
        // or hint stays.
        array.getDrawable(R.styleable.EditSearchView_rootBackground)?.let {
            root_view.background = (it)
        }

        array.getDrawable(R.styleable.EditSearchView_editBackground)?.let {
            search_ll.background = (it)
        }

        array.getString(R.styleable.EditSearchView_hint)?.let {
            et.setHint(it)
        }

        // Recycled after the last read; the TypedArray must not be used past this point.
        array.recycle()

        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including programmatic setText, so the clear button tracks
                // the current content.
                if (s.toString().isNotEmpty()) {
                    delete.visibility = View.VISIBLE
                } else {
                    delete.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        delete.setOnClickListener {
            // setText also triggers afterTextChanged, which hides the button as well.
            et.setText("")
            delete.visibility = View.GONE
        }

        // Only the IME search action is consumed. It hides the keyboard, passes the current text
        // to search (this can be empty), and returns true. Any other action returns false, so
        // default handling goes on.
        et.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(et?.windowToken,0)

                editSearchListener?.let {
                    it.search(et.text.toString())
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        cancle.setOnClickListener {
            editSearchListener?.let {
                it.cancel()
            }
        }
    }

    fun setOnEditSearchListener(listener: EditSearchListener) {
        this.editSearchListener = listener
    }

    interface EditSearchListener {
        fun search(info: String)

        fun cancel()
    }

}
