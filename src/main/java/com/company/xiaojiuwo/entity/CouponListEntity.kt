/*
 * Nests a list of coupon activities inside Data beside an integer ret.
 */
package com.company.xiaojiuwo.entity

data class CouponListEntity(
    val data: Data,
    val ret: Int
) {

    class Data(
        val activities: List<Activity>
    ) {

        /**
         * Every field is read-only except user_enable_fetch, a var, so that flag alone can be
         * changed on an existing instance.
         */
        class Activity(
            val activity_id: String,
            val activity_total: Int,
            val begin_date: String,
            val coupon_image: String,
            val coupon_name: String,
            val coupon_remark: String,
            val coupon_type: String,
            val dispatch_total: Int,
            val dispatch_total_rate: Double,
            val enable_fetch: Boolean,
            val end_date: String,
            val face_value: Double,
            val surplus: Boolean,
            val use_rule: String,
            var user_enable_fetch: Boolean
        )
    }
}
