package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.utils.SPUtils

/**
 * /券列表页面-领取优惠券
 */
data class CouponAcquireBean(
    var activity_id: String,
    var store_id: String = SPUtils.getInstance().getString("shopID").toString(),
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
)
