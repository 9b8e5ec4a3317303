/*
 * Models a coupon list response that carries a numeric ret status instead of the code and msg pair
 * the other entities use. Its data holds one page of coupons plus total and total_page counts.
 */
package com.company.xiaojiuwo.entity

data class MyCouponEntity(
    val data: Data,
    val ret: Int
) {
    class Data(
        val coupons: List<Coupon>,
        val total: Int,
        val total_page: Int
    ) {
        /**
         * Field names are snake_case apart from conditionValue. Amounts such as face_value are
         * Double, while begin_date, end_date, created and modified stay raw strings.
         */
        class Coupon(
            val activity_id: String,
            val begin_date: String,
            val code: String,
            val conditionValue: Double,
            val coupon_count: Int,
            val coupon_expired_has_refund: Boolean,
            val coupon_image: String,
            val created: String,
            val end_date: String,
            val face_value: Double,
            val goods_remark: String,
            val looked: Boolean,
            val member_code: String,
            val member_id: String,
            val modified: String,
            val name: String,
            val platform_id: String,
            val platform_name: String,
            val remark: String,
            val send_platform_id: String,
            val send_platform_name: String,
            val status: String,
            val type: String,
            val type_code: String,
            val type_name: String,
            val use_rule: String,
            val within_validity_period: Boolean
        )
    }
}
