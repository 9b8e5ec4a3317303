/*
 * Exposes three shop requests as LiveData by passing each straight to Api.api. The view-model
 * holds no state, so each call returns whatever LiveData the Api produces.
 */
package com.company.xiaojiuwo.ui.selectshop

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.IsYourCityOpenEntity
import com.company.xiaojiuwo.entity.ShopCityEntity
import com.company.xiaojiuwo.entity.ShopListEntity
import com.company.xiaojiuwo.net.Api

/**
 * 门店
 */
class SelectShopViewModel : ViewModel() {
    fun isYourCityOpen(isYourCityOpenBean: String): LiveData<IsYourCityOpenEntity> {
        return Api.api.isYourCityOpen(isYourCityOpenBean)
    }

    fun shopList(data: String): LiveData<ShopListEntity> {
        return Api.api.shopList(data)
    }

    fun shopCity(): LiveData<ShopCityEntity> {
        return Api.api.shopCity()
    }
}
