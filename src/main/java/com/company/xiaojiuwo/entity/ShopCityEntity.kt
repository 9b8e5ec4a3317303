/*
 * Models a response envelope whose code and message sit beside a list of cities.
 */
package com.company.xiaojiuwo.entity

data class ShopCityEntity (
    val code: String,
    val data: Data,
    val `msg`: String
) {
        /**
         * Data and City are plain classes, so the outer data class's equals compares them by
         * reference rather than by their fields.
         */
        class Data (
            val cityList: List<City>
        ) {
                class City (
                    val cityId: String,
                    val cityName: String,
                    val isNewRecord: Boolean,
                    val parentId: String,
                    val sort: Int
                )
        }
}
