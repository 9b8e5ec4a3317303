/*
 * Lists filter labels as chips; the chip at currentPosition is drawn white on red, and every other
 * chip dark on light grey.
 */
package com.company.xiaojiuwo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductFilterEntity

class ProductFilterAdapter : BaseQuickAdapter<ProductFilterEntity.Data.CommodityLabel, BaseViewHolder>(R.layout.item_filter_product) {
    /**
     * Starts at -1, which matches no adapter position, so no chip is highlighted until the owner
     * sets an index and the rows are bound again.
     */
    var currentPosition = -1
    override fun convert(helper: BaseViewHolder?, item: ProductFilterEntity.Data.CommodityLabel?) {
        helper?.setText(R.id.tv_tag,item?.label)
        var tag: TextView? =helper?.getView(R.id.tv_tag)
        if (currentPosition==helper?.adapterPosition){
            tag?.setTextColor(mContext.resources.getColor(R.color.white))
            tag?.setBackgroundResource(R.drawable.filter_red)
        }else{
            tag?.setTextColor(mContext.resources.getColor(R.color.color_333333))
            tag?.setBackgroundResource(R.drawable.filter_f2f2f2f2)
        }
    }
}
