/*
 * Binds each shop row with its name, address and synthesizeScore, plus a distance line that wraps
 * kilometer in fixed text ending in km.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.Shop

class ShopListAdapter : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop) {
    override fun convert(helper: BaseViewHolder?, item: Shop?) {
        helper?.setText(R.id.tv_shop_name,item?.shopName)
        helper?.setText(R.id.tv_distance,"距离您 ${item?.kilometer}km")
        helper?.setText(R.id.tv_name,item?.shopAddress)
        helper?.setText(R.id.tv_score,item?.synthesizeScore)
    }
}
