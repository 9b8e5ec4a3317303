/*
 * Lists size options labelled by commoditySize and styles the row whose adapter position equals
 * currentPosition with red text and border, and all other rows in grey.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductDetailEntity

class ProductDetailGuiGeAdapter : BaseQuickAdapter<ProductDetailEntity.Data.Size, BaseViewHolder>(R.layout.item_product_detail_guige) {
    /**
     * Index of the highlighted row, the first row by default; convert only reads it, so a change
     * shows only after the rows are bound again.
     */
    var  currentPosition=0
    override fun convert(helper: BaseViewHolder?, item: ProductDetailEntity.Data.Size?) {
        helper?.setText(R.id.tv_guige,"${item?.commoditySize}份")
        if (currentPosition==helper?.adapterPosition){
            helper?.setTextColor(R.id.tv_guige,mContext.resources.getColor(R.color.textcolor_ff7373))
            helper.setBackgroundRes(R.id.tv_guige,R.drawable.shape_ff7373_)
        }else{
            helper?.setTextColor(R.id.tv_guige,mContext.resources.getColor(R.color.color_333333))
            helper?.setBackgroundRes(R.id.tv_guige,R.drawable.shape_bbbbbb_)
        }
    }
}
