/*
 * Binds an order line for checkout: product image, name, quantity and price, plus a crossed-out
 * original price that is shown only when it differs from the price. Each bind also builds a
 * horizontal nested list of the item's labels with a fresh PayTagAdapter.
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
import com.company.xiaojiuwo.entity.ProductDetailEntity

class ProductDetailPayAdapter : BaseQuickAdapter<ProductDetailEntity.Data, BaseViewHolder>(R.layout.item_pay) {
    override fun convert(helper: BaseViewHolder?, item: ProductDetailEntity.Data?) {
        // The image address is the fixed host joined with the first carousel photo path of
        // commodityInfo1.
        Glide.with(mContext).load("http://shop.example/${item?.commodityInfo1?.carouselPhoto1}").into(helper?.getView<ImageView>(R.id.iv_order_product) as ImageView)
        val tv_original_price:TextView= helper.getView(R.id.tv_original_price)
        // Strike-through is added to the paint's flags, so the original price is drawn crossed out.
        tv_original_price.paint.flags= tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        helper?.setText(R.id.tv_product_name,item?.commodityInfo1?.commodityName)
        helper?.setText(R.id.tv_number,"x${item?.commodityInfo1?.commodityNumber}")
        helper?.setText(R.id.tv_price,"¥${item?.commodityInfo1?.price}")
        // Kotlin == compares values, so when both are 99 the original price is hidden; if
        // commodityInfo1 is null, both sides are null, and it is hidden too.
        if (item?.commodityInfo1?.price== item?.commodityInfo1?.originalPrice1){
            tv_original_price.visibility=View.GONE
        }else{
            tv_original_price.visibility=View.VISIBLE
            helper?.setText(R.id.tv_original_price,"¥${item?.commodityInfo1?.originalPrice1}")
        }
        // A new adapter and layout manager are attached on every bind, replacing whatever a
        // recycled view held.
        val rc_tag=helper?.getView<RecyclerView>(R.id.tv_tag)
        val adapter=PayTagAdapter()
        rc_tag?.layoutManager= LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        rc_tag?.adapter=adapter
        adapter.setNewData(item?.commodityInfo1?.commodityLabels)
    }

}
