package com.company.xiaojiuwo.ui.productlist

/**
 * 添加商品到用户店铺; serialised by Gson in ProductViewModel.addUserShopComm, so the property
 * names are the JSON keys.
 */
data class AddUserShopCommBean(
    var userId: String,
    var commodityId: String
)
