/*
 * Binds each goods of a gift card order to item_my_gift_detail: its picture from the image host,
 * its title and its quantity.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity

/**
 * 礼品卡详情-商品; one grid cell per goods of the card.
 */
class MyGiftDetailAdapter :
    BaseQuickAdapter<MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail, BaseViewHolder>(R.layout.item_my_gift_detail) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_gift) as ImageView)
        helper?.setText(R.id.tv_title, item?.itemTitle)
        // A quantity of 2 reads x 2; a null quantity reads x null.
        helper?.setText(R.id.tv_quantity, "x ${item?.quantity}")
    }
}
