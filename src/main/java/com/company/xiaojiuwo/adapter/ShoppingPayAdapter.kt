/*
 * Binds commodities as read-only order rows in item_pay: image, name, "x" plus count, price, an
 * original price shown struck through only when it differs from the price, and a horizontal
 * PayTagAdapter tag strip. No child clicks are registered.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShoppingCarListEntity

class ShoppingPayAdapter : BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_pay) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://shop.example/${item?.commodityThumb}").into(helper?.getView(R.id.iv_order_product) as ImageView)
        val tvSubtitle = helper.getView<TextView>(R.id.tv_subtitle)
        // Or-ing the flag keeps the paint's existing flags and adds the strike-through.
        tvSubtitle.paint.flags = tvSubtitle.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        helper?.setText(R.id.tv_product_name,item?.commodityName)
        helper?.setText(R.id.tv_number,"x${item?.commodityNumber}")
        helper?.setText(R.id.tv_price,"¥${item?.price}")
        // Compared with equals: price 88 and originalPrice1 99 shows "¥99" struck through, while
        // equal values hide the view.
        if (item?.price == item?.originalPrice1){
            tvSubtitle.visibility = View.GONE
        }else{
            tvSubtitle.visibility = View.VISIBLE
            helper.setText(R.id.tv_subtitle,"¥${item?.originalPrice1}")
        }

        // The view id says tv but it is a RecyclerView holding the tags, rebuilt on each bind.
        val recyclerView = helper.getView<RecyclerView>(R.id.tv_tag)
        val adapterTag = PayTagAdapter()
        recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = adapterTag
        adapterTag.setNewData(item?.commodityLabels)
    }
}
