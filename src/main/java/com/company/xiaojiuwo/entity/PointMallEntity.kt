/*
 * Models a paged points-mall listing: an integer ret status wraps a Data page of items. Each item
 * names a commodity, up to three carousel photos, a credit value and a coupon amount and type.
 */
package com.company.xiaojiuwo.entity

data class PointMallEntity(
        val `data`: Data,
        val ret: Int
) {
    class Data(
            val list: List<PointData>,
            val pageNo: Int,
            val pageSize: Int,
            val total: Int,
            val totalPage: Int
    ) {
        /**
         * Unlike the order entities, the numeric fields here are typed as Double rather than
         * strings.
         */
        class PointData(
                val carouselPhoto1: String,
                val carouselPhoto2: String,
                val carouselPhoto3: String,
                val commodityId: String,
                val commodityName: String,
                val couponAmount: Double,
                val couponType: String,
                val credit: Double,
                val creditCommodityId: String,
                val creditCommodityImage: String,
                val creditCommodityName: String
        )
    }
}
