/*
 * Loads each string into a circular head image as one invited person's avatar.
 */
package com.company.xiaojiuwo.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.CircleImageView

/**
 * 邀请有礼-已邀请的人头像
 */
class InventGiftHasInventAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_has_invent_head) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Unlike the other adapters, the string is passed to Glide as-is, with no media host
        // prepended.
        Glide.with(mContext).load(item).into(helper?.getView<CircleImageView>(R.id.iv_head)!!)
    }
}
