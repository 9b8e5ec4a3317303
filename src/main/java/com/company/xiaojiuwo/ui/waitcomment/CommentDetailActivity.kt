/*
 * Shows one saved evaluation by reading the evaluateId extra and asking WaitCommentModel for its
 * detail. It fills the product image, avatar, name, phone, text, time and rating from the result.
 * A progress dialog is shown before the request and dismissed each time the observer runs,
 * whatever the response holds.
 */
package com.company.xiaojiuwo.ui.waitcomment

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : BaseActivity() {

    val viewModel: WaitCommentModel by lazy {
        WaitCommentModel()
    }
    override fun init() {

        val evaluateId = intent.getStringExtra("evaluateId")
        dialog.show()
        viewModel.evaluationDetail(evaluateId).observe(this, Observer<EvaluationDetailEntity> { data ->
            data?.let {

                // Views are filled only when code is "0000"; any other code, or null data, just
                // closes the dialog.
                if (it.code == "0000") {
                    val evaluationDetailEntity = it.data
                    val evaluateInfo = evaluationDetailEntity.evaluateInfo
                    // commodityPhoto is a path appended to the mall host, while userPhoto is
                    // loaded as given.
                    Glide.with(this).load("http://mall.example/${evaluateInfo.commodityPhoto}")
                        .into(iv_product)
                    Glide.with(this).load(evaluateInfo.userPhoto).into(iv_head)
                    tv_name.text = evaluateInfo.communityName
                    tv_phone.text = evaluateInfo.userPhone
                    tv_desc.text = evaluateInfo.evaluationContent
                    tv_time.text = evaluateInfo.createTime
                    // An empty or null grade shows zero stars; otherwise "4.5", for example,
                    // becomes 4.5F.
                    estimate_rank.rating = if (evaluateInfo.communityGrade.isNullOrEmpty()) 0F else
                        evaluateInfo.communityGrade.toFloat()

                }

            }
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_comment_detail
    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            this@CommentDetailActivity.finish()
        }
    }

}
