/*
 * Lists cities and marks the current one with a check icon and blue text, comparing each cityName
 * against the name read from CityInfoManager.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShopCityEntity
import com.company.xiaojiuwo.manager.CityInfoManager

class SelectCityAdapter : BaseQuickAdapter<ShopCityEntity.Data.City, BaseViewHolder>(R.layout.item_city) {
    /**
     * Read once when the adapter is created; a later change in CityInfoManager shows only after
     * this field is reassigned and the rows are bound again.
     */
    var currentCity=CityInfoManager.getCityName()
    override fun convert(helper: BaseViewHolder?, item: ShopCityEntity.Data.City?) {
        helper?.setText(R.id.tv_name,item?.cityName)
        if (currentCity == item?.cityName){
            helper?.setVisible(R.id.iv_select,true)
            helper?.setTextColor(R.id.tv_name,mContext.resources.getColor(R.color.color_0d8bf6))
        }else{
            helper?.setVisible(R.id.iv_select,false)
            helper?.setTextColor(R.id.tv_name,mContext.resources.getColor(R.color.color_333333))
        }
    }
}
