package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.utils.SPUtils

/**
 * 我的优惠券
 */
data class MyCouponBean(
    var userId:String = SPUtils.getInstance().getString("userId").toString(),
    var couponType:Int,
    var store_id:String = SPUtils.getInstance().getString("shopID").toString(),
    var pageNo:Int = 0,
    var pageSize:Int = 10
)
