/*
 * Holds the fields of an order submission; most user, shop and consignee values default to strings
 * read from the SPUtils singleton at construction time, so they reflect whatever is stored at that
 * moment.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.utils.SPUtils

/**
 * coupon has no default and must be passed by callers; consigneeName and consigneeMobile default
 * to the same stored keys as userName and userMobile.
 */
data class CommitOrderBean(
    //用户id
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    //用户名
    var userName: String = SPUtils.getInstance().getString("username").toString(),
    //用户手机号
    var userMobile: String = SPUtils.getInstance().getString("USERMOBILE").toString(),
    //店铺id
    var stationId: String = SPUtils.getInstance().getString("shopID").toString(),
    //店铺名称
    var stationName: String = SPUtils.getInstance().getString("shopname").toString(),
    //店铺类型
    var shopType: String = "3",
    //提交类型
    var commitType: String = "",
    //配送方式
    var deliveryType: String = "",

    var consigneeName: String = SPUtils.getInstance().getString("username").toString(),
    var consigneeMobile: String = SPUtils.getInstance().getString("USERMOBILE").toString(),
    var province: String = "",
    var city: String = "",
    var district: String = "",
    var street: String = "",
    var distance: String = "",
    var remake: String = "",
    var shoppingCartType: String = "new",

    var coupon: ArrayList<CouponInfo>
)
