/*
 * Describes the newer gift-detail response, where the order sits one level deeper: envelope, then
 * Data, then the DataX gift record, then OrderList, then its OrderDetail lines. The nested classes
 * repeat those of MyGiftDetailEntity but are distinct types, and OrderList has no userName, so
 * objects of one entity cannot be passed where the other is expected.
 */
package com.company.xiaojiuwo.entity

//新版礼品详情
data class MyGiftDetailNewEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val `data`: DataX
    ) {
        /**
         * In this gift record createTime and modifyTime are Longs, while OrderList.createTime
         * stays a String, so the two timestamps need different handling; sendNum is the only Int.
         */
        class DataX(
            val blessing: String,
            val column1: String,
            val createTime: Long,
            val id: String,
            val isCreateCode: String,
            val isNewRecord: Boolean,
            val modifyTime: Long,
            val orderId: String,
            val orderList: OrderList,
            val receiveCardName: String,
            val sendCardName: String,
            val sendCardPhone: String,
            val sendCardUserId: String,
            val sendNum: Int,
            val state: String
        ) {
            /**
             * Same fields as Orders in the older entity, minus userName; amounts stay Strings.
             */
            class OrderList(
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
                val tel: String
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
}
