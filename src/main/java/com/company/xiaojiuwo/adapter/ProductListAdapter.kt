/*
 * Binds product rows: a thumbnail from a fixed host plus commodityThumb, the name, size text,
 * price, and a horizontal label list through a new HomeTagAdapter on each bind. Stock decides
 * between a sold-out overlay and the add-to-cart button, and taps on that button go to the
 * adapter's child click listener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductListEntity

class ProductListAdapter : BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_product) {

    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://shop.example/${item?.commodityThumb}").into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper?.setText(R.id.tv_name, item?.commodityName)
        helper?.setText(R.id.tv_guige, "1x${item?.commoditySize}份")
        helper?.setText(R.id.tv_price, "¥${item?.price}")
        val recyclerView=helper?.getView<RecyclerView>(R.id.rc_tag)
        recyclerView?.layoutManager= LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        val adapter=HomeTagAdapter()
        recyclerView?.adapter=adapter
        adapter.setNewData(item?.commodityLabels)
        // qty is compared as text, so only exactly "0" counts as out of stock; null or any other
        // string, such as "00", keeps the button visible.
        if (item?.qty == "0"){
            helper?.setVisible(R.id.fl_no_enough,true)
            helper?.setVisible(R.id.iv_add_shopping_car,false)
        }else{
            helper?.setVisible(R.id.fl_no_enough,false)
            helper?.setVisible(R.id.iv_add_shopping_car,true)
        }
        helper?.addOnClickListener(R.id.iv_add_shopping_car)
    }
}
