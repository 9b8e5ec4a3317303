/*
 * Binds each shopping-cart commodity to a row of item_shopping_car: thumbnail, name, size, price,
 * a displayed count capped by stock, a stock-out label, a selection icon and a horizontal tag
 * strip. Taps on the select, plus, minus, delete and count views are not handled here; they are
 * registered as child clicks so the hosting screen receives them with the row position. The
 * listener field only stores a callback taking an id, a count and a flag, assigned through
 * setEditFinishListener.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShoppingCarListEntity

class ShoppingCarListAdapter : BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_shopping_car) {
    var listener: ((id: String, number: Int, flag: String) -> Unit)? = null
    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.Commodity?) {
        // The image URL is a fixed host plus commodityThumb; once the cast succeeds, helper is
        // smart-cast to non-null, which is why later lines use it without the safe call.
        Glide.with(mContext).load("http://shop.example/${item?.commodityThumb}").into(helper?.getView(R.id.iv_list) as ImageView)
        helper?.setText(R.id.tv_title,item?.commodityName)
        helper?.setText(R.id.tv_guige,"规格:1*${item?.commoditySize}份")
        helper?.setText(R.id.tv_price,"¥${item?.price}")
        // show the stock quantity when the cart count exceeds it, unless stock is zero
        if (item?.commodityNumber?.toInt()!! > item?.qty?.toInt()!!){
            // Example: commodityNumber 5 and qty 3 shows 3; commodityNumber 5 and qty 0 shows 5;
            // commodityNumber 2 and qty 3 shows 2.
            if (item?.qty?.toInt() == 0){
                helper.setText(R.id.et_number,item?.commodityNumber)
            }else{
                helper.setText(R.id.et_number,item?.qty)
            }

        }else{
            helper.setText(R.id.et_number,item?.commodityNumber)
        }

        // Zero or negative stock shows the not-enough label and forces the unselected icon
        // whatever isSelect says.
        if (item?.qty?.toInt()!!<=0){
            helper.setVisible(R.id.tv_not_have_enough,true)
            helper.setImageResource(R.id.iv_is_select,R.mipmap.shopping_unselect)
        }else{
            helper.setVisible(R.id.tv_not_have_enough,false)
            // The selected icon needs isSelect to equal the string "1" and positive stock.
            if (item?.isSelect == "1" && item.qty.toInt()>0){
                helper.setImageResource(R.id.iv_is_select,R.mipmap.shopping_select)
            }else{
                helper.setImageResource(R.id.iv_is_select,R.mipmap.shopping_unselect)
            }
        }

        // These ids reach BaseQuickAdapter's item child click listener.
        helper.addOnClickListener(R.id.fl_is_select)
        helper.addOnClickListener(R.id.fl_plus)
        helper.addOnClickListener(R.id.fl_minus)
        helper.addOnClickListener(R.id.fl_delete)
        helper.addOnClickListener(R.id.iv_shopping_count)
        // Each bind gives the recycled nested list a new layout manager and HomeTagAdapter, so
        // tags from the row's previous item are replaced.
        val rcTag = helper.getView<RecyclerView>(R.id.rc_tag)
        rcTag.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        val adapterTag = HomeTagAdapter()
        rcTag.adapter = adapterTag
        adapterTag.setNewData(item?.commodityLabels)
    }

    fun setEditFinishListener(listener: ((id:String, number:Int, flag:String)->Unit)?){
        this.listener = listener
    }

}
