/*
 * Describes one coupon on an order, held in CommitOrderBean's coupon list.
 */
package com.company.xiaojiuwo.ui.topay

data class CouponInfo(
    var code: String,
    var name: String,
    var discountMoney: String
)
