/*
 * Binds one product line of an order's detail: its image, loaded with Glide from a fixed image
 * host joined with imageUrl, and its title, price and quantity. The price is either the gift rule
 * text or unitPrice split into a "¥ N." part and a two-digit cents part, filling the layout's two
 * price views.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderDetailEntity
import java.util.Locale

class OrderDetailAdapter :
    BaseQuickAdapter<OrderDetailEntity.Data.Orders.OrderDetail, BaseViewHolder>(R.layout.item_detail_order) {
    override fun convert(helper: BaseViewHolder?, item: OrderDetailEntity.Data.Orders.OrderDetail?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        helper?.setText(R.id.tv_product_name,item?.itemTitle)
        val tvPrice = helper?.getView<TextView>(R.id.tv_price)
        // Gift rows show the rule text instead of a price and no cents.
        if (item?.activityRules == "买一赠一"){
            tvPrice?.text = "买一赠一"
            helper?.setText(R.id.tv_price_sub, "")
        }else{
            // unitPrice 8 formats to "8.00" (with a dot in every locale): tv_price gets "¥ 8." and
            // tv_price_sub gets "00".
            val split = (String.format(Locale.US, "%.2f", item?.unitPrice?.toFloat())).split(".")
            tvPrice?.text = "¥ " + split[0] + "."
            helper?.setText(R.id.tv_price_sub,split[1])
        }
        // quantity 2 shows as "x 2".
        helper?.setText(R.id.tv_quantity,"x ${item?.quantity}")
    }
}
