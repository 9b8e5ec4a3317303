/*
 * Request parameter holding a city name, which every instance must supply.
 */
package com.company.xiaojiuwo.ui.home

data class IsYourCityOpenBean(
    var cityName: String
)
