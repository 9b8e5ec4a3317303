/*
 * Persists one Shop's id, coordinates, name, phone, address and distance into SPUtils and reads
 * each back as a String. saveShopInfo writes all seven keys together, so the getters return a
 * shop's values only after it has run, and each later save writes every key again.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.entity.Shop
import com.company.xiaojiuwo.utils.SPUtils

object ShopInfoManager {

    /**
     * Key names differ from field names: tel is stored under "shopphone" and kilometer under
     * "shopdistance", the keys getShopPhone and getShopDistance read.
     */
    fun saveShopInfo(shopInfo: Shop) {
        SPUtils.getInstance().put("shopID", shopInfo.shopId)
        SPUtils.getInstance().put("shoplatitude", shopInfo.latitude)
        SPUtils.getInstance().put("shoplongitude", shopInfo.longitude)
        SPUtils.getInstance().put("shopname", shopInfo.shopName)
        SPUtils.getInstance().put("shopphone", shopInfo.tel)
        SPUtils.getInstance().put("shopaddress", shopInfo.shopAddress)
        SPUtils.getInstance().put("shopdistance", shopInfo.kilometer)
    }

    fun getShopId(): String = SPUtils.getInstance().getString("shopID")

    fun getShopLatitude(): String =
        SPUtils.getInstance().getString("shoplatitude")

    fun getShopLongitude(): String =
        SPUtils.getInstance().getString("shoplongitude")

    fun getShopName(): String = SPUtils.getInstance().getString("shopname")

    fun getShopPhone(): String = SPUtils.getInstance().getString("shopphone")

    fun getShopAddress(): String = SPUtils.getInstance().getString("shopaddress")

    fun getShopDistance(): String = SPUtils.getInstance().getString("shopdistance")
}
