package com.company.xiaojiuwo.entity

data class HomeJpEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val activity: Activity
    ) {
        /**
         * commodityList is reassignable so the home screen can append its "see more" item.
         */
        class Activity(
            val activityList: List<ActivityX>,
            val activityPhoto: String,
            var commodityList: List<Commodity>
        ) {
            class ActivityX(
                val id: String
            )

            /**
             * Prices stay strings and need parsing before comparing.
             */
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
