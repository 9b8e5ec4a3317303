/*
 * Holds a cart listing response: a code, a message and a Data with the commodity lines and a
 * total, both totals kept as strings.
 */
package com.company.xiaojiuwo.entity

data class ShoppingCarListEntity(
        val code: String,
        val data: Data,
        val msg: String
){
    /**
     * Data is a plain class, not a data class, so two instances compare equal only when they are
     * the same object.
     */
    class Data(
            val commodityList: List<Commodity>,
            val commodityTotal: String
    ){
        /**
         * Only commodityNumber, isSelect and price are var, so only these can be changed in place
         * on a loaded item.
         */
        class Commodity(
                val activityDescribe: String,
                val activityDescribes: List<String>,
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                var commodityNumber: String,
                val commoditySize: String,
                val commodityThumb: String,
                val commodityTotal: String,
                val end: Int,
                val isNewRecord: Boolean,
                var isSelect: String,
                val originalPrice1: String,
                var price: String,
                val qty: String,
                val remarks: String,
                val shoppingCartId: String,
                val sort: Int,
                val str: Int,
                val summary: String,
                val returnMoneyUserId: String
        )
    }
}
