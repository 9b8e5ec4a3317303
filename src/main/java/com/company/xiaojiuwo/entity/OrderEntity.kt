/*
 * Models a paged order list: a result code and message wrap a Data page whose orders each carry
 * their own line items. Amounts, quantities and states are plain strings, so callers must parse
 * them before any arithmetic.
 */
package com.company.xiaojiuwo.entity

data class OrderEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    /**
     * Only the outer class is a data class, so comparing two OrderEntity values compares their
     * Data objects by reference, not by content.
     */
    class Data(
            val count: Int,
            val orders: List<Order>,
            val pageNo: Int,
            val pageSize: Int,
            val totalPage: Int
    ) {
        class Order(
                val createTime: String,
                val deliveryType: String,
                val id: String,
                val isNewRecord: Boolean,
                val orderDetail: List<OrderDetail>,
                val orderId: String,
                val realTotal: String,
                val remake: String,
                val returnType: String,
                val skuQuantity: String,
                val state: String,
                val stationName: String
        ) {
            /**
             * quantity and unitPrice stay strings, and no line total is worked out here.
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
