/*
 * Models a paged commodity listing with an activity photo, wrapped in a code and a message. Data
 * and Commodity are plain classes, so two items with identical fields are still not equal.
 */
package com.company.xiaojiuwo.entity

data class NewPersonEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    class Data(
            val activityPhoto: String,
            val commodityList: List<Commodity>,
            val count: Int,
            val pageNo: Int,
            val pageSize: Int
    ) {
        /**
         * Prices and quantities such as price, astrictPrice and qty are Strings and must be parsed
         * before arithmetic, while end, sort and str are already Int.
         */
        class Commodity(
                val activityDescribe: String,
                val astrictPrice: String,
                val astrictQty: String,
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityThumb: String,
                val end: Int,
                val isNewRecord: Boolean,
                val originalPrice1: String,
                val price: String,
                val qty: String,
                val sort: Int,
                val str: Int,
                val summary: String
        )
    }
}
