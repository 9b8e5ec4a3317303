package com.company.xiaojiuwo.ui.mygift

import com.company.xiaojiuwo.manager.CityInfoManager

/**
 *    desc   : 核销码
 */
class MyGiftCodeBean(
    var longitude: String,
    var latitude: String,
    var orderId: String,
    var shopCityId: String? = CityInfoManager.getCityId()
)
