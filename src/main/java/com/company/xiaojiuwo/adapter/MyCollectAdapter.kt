/*
 * Binds one followed product per row of item_my_collect: thumbnail, name, pack size, current and
 * original price, and a label that shows only when present.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyCollectListEntity

/**
 * 我的关注-商品; iv_add_car goes to the child click listener, which adds the product to the cart.
 */
class MyCollectAdapter : BaseQuickAdapter<MyCollectListEntity.Data.Item, BaseViewHolder>(R.layout.item_my_collect) {
    override fun convert(helper: BaseViewHolder?, item: MyCollectListEntity.Data.Item?) {
        Glide.with(mContext).load("http://shop.example/${item?.commodityThumb}").into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper?.setText(R.id.tv_name, item?.commodityJoin?.commodityName)
        // A commoditySize of 6 is shown as "1x6份".
        helper?.setText(R.id.tv_guige, "1x${item?.commodityJoin?.commoditySize}份")
        // The current price comes from commodityJoin, while the struck-through price below is the
        // item's own originalPrice1.
        helper?.setText(R.id.tv_price, "¥${item?.commodityJoin?.retailPrice}")
        val tvOriginPrice = helper?.getView<TextView>(R.id.tv_origin_price)
        // The strike-through flag is ORed in, so other paint flags stay as they are and setting it
        // again on a recycled row changes nothing.
        tvOriginPrice?.paint?.let { it.flags = it.flags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG }
        tvOriginPrice?.text = "¥${item?.originalPrice1}"
        helper?.setText(R.id.tv_label, item?.commodityLabel)
        // Recycled rows need this on every bind: the label is hidden for a null or empty
        // commodityLabel and shown again otherwise.
        helper?.setVisible(R.id.tv_label, !item?.commodityLabel.isNullOrEmpty())
        helper?.addOnClickListener(R.id.iv_add_car)
    }
}
