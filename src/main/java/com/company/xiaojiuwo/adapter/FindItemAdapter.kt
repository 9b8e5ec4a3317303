/*
 * Binds one cell of the horizontal commodity strip built by FindAdapter. A commodity whose name is
 * the empty string counts as the trailing blank cell: rl is shown and c_ll is hidden. Every other
 * cell shows c_ll, filled with the image, name, tag, price and size.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.FindListEntity

class FindItemAdapter : BaseQuickAdapter<FindListEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_find_item) {
    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity.Commodity?) {

        // A null item or a null name makes this false, so such a cell is bound as a normal
        // commodity.
        if ((item?.commodityName?.equals("")) == true){
            helper?.setVisible(R.id.c_ll,false)
            helper?.setVisible(R.id.rl,true)
        }else{
            helper?.setVisible(R.id.c_ll,true)
            helper?.setVisible(R.id.rl,false)
        }

        Glide.with(mContext).load("http://mall.19wo.cn/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper?.setText(R.id.name, item?.commodityName)
        // Whether tv_tag is visible depends on commodityLabel, while its text comes from the
        // commodityLabels list joined with spaces.
        if (item?.commodityLabel!= null&&item?.commodityLabel != ""){
            helper?.setVisible(R.id.tv_tag,true)
        }else{
            helper?.setVisible(R.id.tv_tag,false)
        }
        helper?.setText(R.id.tv_tag, item?.commodityLabels?.joinToString(" "))
        helper?.setText(R.id.price, "¥" + item?.retailPrice)
        helper?.setText(R.id.count_unit, "1*" + item?.commoditySize + "份")
    }

}
