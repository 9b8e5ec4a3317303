/*
 * Describes the gift-detail response as nested read-only classes: an envelope carrying code and
 * msg wraps Data, which holds a single Orders record, which holds a list of OrderDetail lines.
 * Only the outer class is a data class, so its equals and copy treat the nested objects by
 * reference rather than by field values.
 */
package com.company.xiaojiuwo.entity

/**
 * Amounts, quantities and coordinates inside are all Strings, so callers must parse them before
 * doing arithmetic.
 */
data class MyGiftDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val orders: Orders
    ) {
        class Orders(
            val address: String,
            val consigneeMobile: String,
            val consigneeName: String,
            val createTime: String,
            val deliveryType: String,
            val discountAmount: String,
            val id: String,
            val isNewRecord: Boolean,
            val lat: String,
            val lng: String,
            val orderDetail: List<OrderDetail>,
            val orderId: String,
            val realTotal: String,
            val remake: String,
            val selftakeCode: String,
            val settleAmount: String,
            val skuQuantity: String,
            val state: String,
            val stationId: String,
            val stationName: String,
            val tel: String,
            val userName: String
        ) {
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
