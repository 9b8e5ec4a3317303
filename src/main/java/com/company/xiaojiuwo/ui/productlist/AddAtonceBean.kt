/*
 * Request body for adding a commodity; user and shop ids default to values read from SPUtils at
 * each construction.
 */
package com.company.xiaojiuwo.ui.productlist

import com.company.xiaojiuwo.utils.SPUtils

class AddAtonceBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var shopId: String = SPUtils.getInstance().getString("shopID").toString(),
    var number: String,
    var returnMoneyUserId : String = "",
    var commodityId: String
)
