/*
 * Models a single order with its consignee address, location, amounts and line items, wrapped in a
 * code and a message. The outer data class gives copy and value equality only over code, data and
 * msg, while Orders and OrderDetail are plain classes compared by reference.
 */
package com.company.xiaojiuwo.entity

data class OrderDetailEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    class Data(
            val orders: Orders
    ) {
        /**
         * lat and lng are Strings, as are realTotal, settleAmount and discountAmount, so map or
         * price code has to parse them first.
         */
        class Orders(
                val address: String,
                val city: String,
                val consigneeMobile: String,
                val consigneeName: String,
                val createTime: String,
                val returnType: String,
                val deliveryType: String,
                val discountAmount: String,
                val district: String,
                val id: String,
                val isNewRecord: Boolean,
                val lat: String,
                val lng: String,
                val orderDetail: List<OrderDetail>,
                val orderId: String,
                val province: String,
                val realTotal: String,
                val remake: String,
                val settleAmount: String,
                val skuQuantity: String,
                val state: String,
                val stationId: String,
                val stationName: String,
                val street: String,
                val tel: String,
                val userName: String
        ) {
            /**
             * Unlike the gift OrderDetail, this one also carries isNewRecord, and the two are
             * distinct types that cannot be used in place of each other.
             */
            class OrderDetail(
                    val activityLable: String,
                    val activityRules: String,
                    val imageUrl: String,
                    val isNewRecord: Boolean,
                    val itemTitle: String,
                    val quantity: String,
                    val skuId: String,
                    val unitPrice: String
            )
        }
    }
}
