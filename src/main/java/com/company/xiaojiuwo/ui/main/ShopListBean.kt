/*
 * Holds a shop's city id, merchant name and coordinates, which default to 0.0.
 */
package com.company.xiaojiuwo.ui.main

data class ShopListBean(
    var shopCityId: String,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var merchantName: String
)
