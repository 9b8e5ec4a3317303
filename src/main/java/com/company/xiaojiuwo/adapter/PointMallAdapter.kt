/*
 * Binds one points-mall item per row: its image, loaded with Glide from a fixed host joined with
 * creditCommodityImage, its commodityName and its price in credits.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.PointMallEntity

class PointMallAdapter :
    BaseQuickAdapter<PointMallEntity.Data.PointData, BaseViewHolder>(R.layout.item_point_mall) {
    override fun convert(helper: BaseViewHolder?, item: PointMallEntity.Data.PointData?) {
        Glide.with(mContext).load("http://images.shop.example/" + item?.creditCommodityImage).into(helper?.getView<ImageView>(R.id.iv_product) as ImageView)
        helper?.setText(R.id.tv_name,item?.commodityName)
        // credit is truncated to an integer, so 120.0 shows as 120积分 and 99.9 as 99积分.
        helper?.setText(R.id.tv_info,"${item?.credit?.toInt()}积分")
    }
}
