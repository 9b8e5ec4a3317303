/*
 * Binds one gift card order per item_my_gift row: who sent it, the blessing, the item count, and
 * the picture, title, label, unit price and quantity of its first order detail.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftEntity

/**
 * 我的礼品卡列表; one row per card, showing the first goods of the card. tv_check_detail goes to the
 * child click listener, which opens the card detail.
 */
class MyGiftAdapter : BaseQuickAdapter<MyGiftEntity.Data.Order, BaseViewHolder>(R.layout.item_my_gift) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftEntity.Data.Order?) {
        helper?.setText(R.id.tv_send_name, "${item?.sendCardName}赠送的礼品卡")
        helper?.setText(R.id.tv_blessing, item?.blessing)
        // A sendNum of 3 shows as 共3件.
        helper?.setText(R.id.tv_send_num, "共${item?.sendNum}件")
        // An empty or null orderDetail list gives null here, and the templated price and quantity
        // then read ¥null and x null.
        val detail = item?.orderDetail?.firstOrNull()
        Glide.with(mContext).load("http://images.shop.example/" + detail?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_gift) as ImageView)
        helper?.setText(R.id.tv_title, detail?.itemTitle)
        helper?.setText(R.id.tv_label, detail?.activityLable)
        helper?.setText(R.id.tv_price, "¥${detail?.unitPrice}")
        helper?.setText(R.id.tv_quantity, "x ${detail?.quantity}")
        helper?.addOnClickListener(R.id.tv_check_detail)
    }
}
