/*
 * Holds user and shop coordinates as strings. The shop values default to those read from SPUtils
 * under shoplongitude and shoplatitude.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.utils.SPUtils

class ShopDistanceBean(
    var userLongitude: String,
    var userLatitude: String,
    var shopLongitude: String = SPUtils.instance.getString("shoplongitude").toString(),
    var shopLatitude: String = SPUtils.instance.getString("shoplatitude").toString()
)
