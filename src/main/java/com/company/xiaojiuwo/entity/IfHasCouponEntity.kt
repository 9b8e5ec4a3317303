/*
 * Holds a coupon list response: a numeric ret status plus one Data page, where the coupon list
 * sits beside page, size and total counts, and each coupon has dates, values, platform and
 * usability flags.
 */
package com.company.xiaojiuwo.entity

//是否领取优惠券实体
data class IfHasCouponEntity(val data: Data, val ret: Int) {

    class Data(val coupons: MutableList<Coupon>, val page: Int, val page_size: Int, val total: Int, val total_page: Int) {

        class Coupon(val activity_id: String, val begin_date:String,
                          val code: String, val coupon_count: Int, val coupon_expired_has_refund: Boolean, val end_date: String, val face_value: Double,
                          val fav_amount: Double, val looked: Boolean, val name: String, val platform_id: String, val platform_name: String, val send_platform_id: String,
        val useable: Boolean)
    }
}
