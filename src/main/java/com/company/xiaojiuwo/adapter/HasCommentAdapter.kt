/*
 * Binds each evaluation row: the commodity image, community name, evaluation text and a star
 * rating, plus a reply block that appears only when the reply has an author name.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HasCommentEntity

import per.wsj.library.AndRatingBar

class HasCommentAdapter :
    BaseQuickAdapter<HasCommentEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_has_comment) {
    override fun convert(helper: BaseViewHolder?, item: HasCommentEntity.Data.Evaluate?) {
        Glide.with(mContext).load("http://mall.19wo.cn/" + item?.commodityPhoto).into(helper?.getView<ImageView>(R.id.iv_order) as ImageView)
        helper.setText(R.id.tv_user_name, item?.communityName)
        helper.setText(R.id.tv_product_attribute, item?.evaluationContent)
        // A null or empty communityGrade gives a rating of 0; otherwise the string is parsed, so
        // "4.5" gives 4.5 stars, and text that is not a number makes toFloat throw
        // NumberFormatException.
        helper.getView<AndRatingBar>(R.id.rating_bar).rating = if (item?.communityGrade.isNullOrEmpty()) 0f else item?.communityGrade?.toFloat()!!

        helper.setText(R.id.tv_replay_name, item?.replyUserName)
        helper.setText(R.id.tv_replay_content, item?.replyContent)
        helper.setText(R.id.replay_date, item?.replyDate)
        val cl_replay= helper.getView<ConstraintLayout>(R.id.co_replay_container)
        // Whether the reply container shows depends only on replyUserName; the reply content and
        // date are set above even when the container ends up hidden.
        if (item?.replyUserName.isNullOrEmpty()){
            cl_replay.visibility= View.GONE
        } else{
            cl_replay.visibility= View.VISIBLE
        }

    }
}
