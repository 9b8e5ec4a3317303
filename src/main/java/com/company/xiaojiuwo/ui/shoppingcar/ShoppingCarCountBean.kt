/*
 * Cart count parameters; both defaults are read from SPUtils when an instance is built without
 * them.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import com.company.xiaojiuwo.utils.SPUtils

class ShoppingCarCountBean (
        var userId: String = "${SPUtils.getInstance().getString("userId")}",
        var shopId:String = "${SPUtils.getInstance().getString("shopID")}" //店铺id
)
