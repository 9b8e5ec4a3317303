/*
 * Persists the chosen city's id and name through SPUtils under the keys "cityid" and "city"; each
 * getter reads back what its saver stored.
 */
package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.utils.SPUtils

object CityInfoManager {

    fun saveCityId(cityId: String) {
        SPUtils.getInstance().put("cityid",cityId)
    }

    fun saveCityName(cityName:String) {
        SPUtils.getInstance().put("city", cityName)
    }

    fun getCityId():String {
        return SPUtils.getInstance().getString("cityid")
    }

    fun getCityName():String {
        return SPUtils.getInstance().getString("city")
    }


}
