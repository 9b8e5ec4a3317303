package com.company.xiaojiuwo.ui.coupon

import com.company.xiaojiuwo.utils.SPUtils

/**
 * /券列表页面-获取优惠券
 */
data class CouponListBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var store_id: String = SPUtils.getInstance().getString("shopID").toString(),
    var goods_category: Int = 0,
)
