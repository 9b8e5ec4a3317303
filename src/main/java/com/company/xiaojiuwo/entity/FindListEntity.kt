/*
 * Models a response listing activities under a string code and message, with each activity
 * carrying its commodities. The nested types are plain classes, so the outer data class's equality
 * reaches them only by reference.
 */
package com.company.xiaojiuwo.entity

data class FindListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val activityList: List<Activity>
    ) {
        class Activity(
            val activityName: String,
            val activityPhoto: String,
            var commodityList: List<Commodity>,
            val id: String,
            val isNewRecord: Boolean
        ) {
            class Commodity(
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityUrl: String,
                val inventory: Int,
                val isNewRecord: Boolean,
                val originalPrice: String,
                val retailPrice: String,
                val synopsis: String
            )
        }
    }
}
