package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity

/**
 * 礼品卡取货码-可兑换门店; ll_phone goes to the child click listener, which dials the shop's tel.
 */
class MyGiftCardCodeAdapter : BaseQuickAdapter<MyGiftCodeDetailEntity.Data.Shop, BaseViewHolder>(R.layout.item_my_gift_card_code) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftCodeDetailEntity.Data.Shop?) {
        helper?.setText(R.id.tv_shop_name, item?.shopName)
        // kilometer is shown as given, as in ShopListAdapter.
        helper?.setText(R.id.tv_distance, "距离您 ${item?.kilometer}km")
        helper?.setText(R.id.tv_address, item?.shopAddress)
        helper?.setText(R.id.tv_phone, item?.tel)
        helper?.addOnClickListener(R.id.ll_phone)
    }
}
