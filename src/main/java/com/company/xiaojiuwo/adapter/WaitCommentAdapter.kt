/*
 * Binds items awaiting a comment to item_comment rows with image and name, and reports taps on the
 * add-comment view to the hosting screen as child clicks.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.WaitCommentEntity

class WaitCommentAdapter : BaseQuickAdapter<WaitCommentEntity.Data.Comm, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder?, item: WaitCommentEntity.Data.Comm?) {
        Glide.with(mContext).load("http://shop.example/${item?.commodityPhoto}").into(helper?.getView(R.id.iv_list) as ImageView)
        helper.setText(R.id.tv_title,item?.commodityName)
        // The click carries the row position, which the listener uses to find the item.
        helper.addOnClickListener(R.id.tv_add_comment)
    }
}
