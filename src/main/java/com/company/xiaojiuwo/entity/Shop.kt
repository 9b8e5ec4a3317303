/*
 * Immutable record of one shop, shared by the list and distance responses; every field but
 * isNewRecord is a String, so scores and coordinates need parsing before arithmetic.
 */
package com.company.xiaojiuwo.entity

data class Shop(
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
