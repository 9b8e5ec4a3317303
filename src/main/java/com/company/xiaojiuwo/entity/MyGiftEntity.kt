/*
 * Models a paged list of gift orders wrapped in a code and a message, where each order carries
 * sender and receiver details plus its line items. Only the outer class is a data class, so its
 * equality compares the nested Data by reference.
 */
package com.company.xiaojiuwo.entity

data class MyGiftEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    /**
     * Paging fields are Int, but every field of an order is a String, so quantities and prices
     * need parsing before any arithmetic.
     */
    class Data(
            val count: Int,
            val orders: List<Order>,
            val pageNo: Int,
            val pageSize: Int,
            val totalPage: Int
    ) {
        class Order(
                val blessing: String,
                val id: String,
                val isCreateCode: String,
                val orderDetail: List<OrderDetail>,
                val orderId: String,
                val receiveCardName: String,
                val receiveCardPhone: String,
                val receiveCardUserId: String,
                val sendCardName: String,
                val sendCardPhone: String,
                val sendCardUserId: String,
                val sendNum: String,
                val state: String,
                val column1: String
        ) {
            class OrderDetail(
                    val activityLable: String,
                    val activityRules: String,
                    val imageUrl: String,
                    val itemTitle: String,
                    val quantity: String,
                    val skuId: String,
                    val unitPrice: String
            )
        }
    }
}
