/*
 * Parsed response of a home activity: a code, then the activity's photo, its categories and the
 * products of one category.
 */
package com.company.xiaojiuwo.entity

data class HomeLifeInfoEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val activity: Activity
    ) {
        /**
         * activityList holds the categories of the activity, commodityList the products of the
         * requested one.
         */
        class Activity(
            val activityList: List<ActivityX>,
            val activityPhoto: String,
            val commodityList: List<Commodity>
        ) {
            class ActivityX(
                val id: String,
                val name: String
            )

            /**
             * retailPrice and commoditySize stay strings, as in HomeJpEntity, but this model
             * carries only commodityLabels, with no single label or original price.
             */
            class Commodity(
                val commodityId: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityUrl: String,
                val inventory: Int,
                val retailPrice: String
            )
        }
    }
}
