package com.company.xiaojiuwo.ui.mine

/**
 * 小店入驻信息查询; serialised by Gson in MineViewModel.findUserShop.
 */
data class FindUserShopBean(
    var userId: String,
    var shopId: String
)
