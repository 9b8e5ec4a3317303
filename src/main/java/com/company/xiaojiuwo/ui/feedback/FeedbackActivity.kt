/*
 * Lets the user type feedback while a counter tracks its length, then submits it. On submit,
 * non-empty text is copied into a FeedbackBean, serialized with gson and sent through
 * FeedBackViewModel while a progress dialog shows. The reply's message is toasted, and the screen
 * closes only on code 0000.
 */
package com.company.xiaojiuwo.ui.feedback

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {


    override fun setContentView() = R.layout.activity_feedback

    // Built directly instead of through a ViewModelProvider, so it lives only as long as this
    // activity instance.
    val viewModel by lazy {
        FeedBackViewModel()
    }

    val data = FeedbackBean(content = "")


    override fun init() {
        val mEditText = findViewById<EditText>(R.id.et_feed)
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Twelve typed characters show as (12/50).
                tv_num.text = "(${s?.length}/50)"
            }
        })
    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            finish()
        }

        tv_feed.setOnClickListener {
            if (et_feed.text.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            data.content = et_feed.text.toString()
            dialog.show()
            viewModel.feedBack(gson.toJson(data)).observe(this, Observer {
                dialog.dismiss()
                it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                // Any other code keeps the screen open with the text, so the user can send it
                // again.
                if (it?.code == "0000") {
                    finish()
                }
            })
        }
    }

}
