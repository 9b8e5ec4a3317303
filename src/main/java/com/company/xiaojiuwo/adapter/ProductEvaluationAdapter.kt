/*
 * Binds one product review per row: reviewer avatar and phone, star rating, text and time, plus a
 * reply block. The reply fields are always written, but the reply container is shown only when
 * replyUserName is neither null nor empty.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import per.wsj.library.AndRatingBar

class ProductEvaluationAdapter : BaseQuickAdapter<ProductEvaluationEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_product_evaluation) {
    override fun convert(helper: BaseViewHolder?, item: ProductEvaluationEntity.Data.Evaluate?) {
        Glide.with(mContext).load(item?.userPhoto).into(helper?.getView<ImageView>(R.id.iv_avatar) as ImageView)
        helper?.setText(R.id.tv_name,item?.userPhone)
        val ratingBar=helper?.getView<AndRatingBar>(R.id.and_ratingBar)
        // communityGrade is converted with toFloat before it reaches the rating bar, so a grade of
        // 4 becomes the rating 4.0.
        ratingBar?.setRating(item?.communityGrade!!.toFloat())
        helper?.setText(R.id.tv_content,item?.evaluationContent)
        helper?.setText(R.id.tv_time,item?.createTime)
        helper?.setText(R.id.tv_replay_name,item?.replyUserName)
        helper?.setText(R.id.tv_replay_content,item?.replyContent)
        helper?.setText(R.id.replay_date,item?.replyDate)
        var co_replay_container= helper?.getView<ConstraintLayout>(R.id.co_replay_container)
        // Visibility is set in both branches because recycled rows may still carry the state of an
        // earlier review.
        if (item?.replyUserName == "" || item?.replyUserName == null){
            co_replay_container?.visibility = View.GONE
        }else{
            co_replay_container?.visibility = View.VISIBLE
        }

    }
}
