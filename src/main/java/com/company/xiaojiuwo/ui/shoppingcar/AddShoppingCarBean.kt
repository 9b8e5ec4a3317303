/*
 * Parameters for adding a commodity to the cart; userId and shopId default to values stored under
 * "userId" and "shopID" in SPUtils.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import com.company.xiaojiuwo.utils.SPUtils

class AddShoppingCarBean(
        var userId: String = "${SPUtils.getInstance().getString("userId")}",
        var commodityId: String,
        var returnMoneyUserId:String = "",//分享用户id
        var shopId:String = "${SPUtils.getInstance().getString("shopID")}" //店铺id
)
