/*
 * Binds one product line inside an order-list row, filling the same image, title, price and
 * quantity views as OrderDetailAdapter but from OrderEntity's detail type. OrderAdapter creates
 * one of these for each order it binds. The image URL is a fixed host joined with imageUrl, and a
 * 买一赠一 rule replaces the price with that text.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderEntity
import java.util.Locale

class OrderProductDetailAdapter :
    BaseQuickAdapter<OrderEntity.Data.Order.OrderDetail, BaseViewHolder>(R.layout.item_order_detail) {
    override fun convert(helper: BaseViewHolder?, item: OrderEntity.Data.Order.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        helper?.setText(R.id.tv_product_name,item?.itemTitle)
        val tvPrice = helper?.getView<TextView>(R.id.tv_price)
        // Gift rows show the rule text and no cents.
        if (item?.activityRules == "买一赠一"){
            tvPrice?.text = "买一赠一"
            helper?.setText(R.id.tv_price_sub, "")
        }else{
            // unitPrice 8 formats to "8.00" (with a dot in every locale), shown as "¥ 8." plus "00".
            val split = (String.format(Locale.US, "%.2f", item?.unitPrice?.toFloat())).split(".")
            tvPrice?.text = "¥ " + split[0] + "."
            helper?.setText(R.id.tv_price_sub,split[1])
        }
        // quantity 3 shows as "x 3".
        helper?.setText(R.id.tv_quantity,"x ${item?.quantity}")
    }
}
