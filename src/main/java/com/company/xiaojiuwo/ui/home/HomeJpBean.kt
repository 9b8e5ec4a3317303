/*
 * Query parameters; shopId defaults to the "shopID" value read from SPUtils at each construction.
 */
package com.company.xiaojiuwo.ui.home

import com.company.xiaojiuwo.utils.SPUtils

data class HomeJpBean(
    var shopId: String = SPUtils.getInstance().getString("shopID").toString(),
    var activityType: String,
    var pageSize: Int = 7
)
