/*
 * Models a response envelope whose data lists shops with location, contact and score fields.
 */
package com.company.xiaojiuwo.entity

data class MyGiftCodeDetailEntity(
    val code: String,
    val data: Data,
    val msg: String
){
    class Data(
        val shopList: List<Shop>
    ){
        /**
         * Latitude, longitude, kilometer and every score field are strings, so callers must parse
         * them before any numeric comparison or sorting.
         */
        class Shop(
            val communityScore: String,
            val isNewRecord: Boolean,
            val kilometer: String,
            val latitude: String,
            val logisticsScore: String,
            val longitude: String,
            val shopAddress: String,
            val shopCityId: String,
            val shopId: String,
            val shopName: String,
            val storesScore: String,
            val synthesizeScore: String,
            val tel: String
        )
    }
}
