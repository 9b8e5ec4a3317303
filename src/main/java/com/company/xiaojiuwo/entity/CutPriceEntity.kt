/*
 * Describes one page of Order records inside a code and msg envelope, with Data carrying the
 * paging counters and the row list.
 */
package com.company.xiaojiuwo.entity

data class CutPriceEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * The counters are taken as given, and nothing here checks that orders.size fits pageSize or
     * that pageNo lies within totalPage.
     */
    class Data(
        val count: Int,
        val orders: List<Order>,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        /**
         * Order keeps times as Long fields beside a create_time string, while prices and counts
         * stay strings.
         */
        class Order(
            val activityId: String,
            val changeTime: Long,
            val column1: String,
            val column2: String,
            val column3: String,
            val createTime: Long,
            val create_time: String,
            val expirationTime: Long,
            val floorPrice: String,
            val helpTimes: String,
            val id: String,
            val imageUrl: String,
            val isNewRecord: Boolean,
            val isValid: String,
            val itemTitle: String,
            val orderId: String,
            val quantity: String,
            val realTimePrice: String,
            val skuId: String,
            val spec: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val unitPrice: String,
            val userId: String,
            val userMobile: String,
            val userName: String
        )
    }
}
