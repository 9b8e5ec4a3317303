/*
 * Hands home-screen requests to Api.api and returns each result as LiveData for callers to
 * observe, keeping no state of its own. commodityList and homeJp pass on strings the caller has
 * already built, while cutInfo passes the CutBean object unchanged.
 */
package com.company.xiaojiuwo.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HomeBannerEntity
import com.company.xiaojiuwo.entity.HomeBannerInfoEntity
import com.company.xiaojiuwo.entity.HomeCutBannerEntity
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class HomeViewModel : ViewModel() {

    fun banner(): LiveData<HomeBannerEntity> = Api.api.banner()
    fun firstClassifyList(): LiveData<HomeFirstClassifyList> = Api.api.firstClassifyList()
    /**
     * The request body is always a TypeInfo with type "6", turned into a JSON string by Gson
     * before the call.
     */
    fun bannerInfo(): LiveData<HomeBannerInfoEntity> = Api.api.bannerInfo(Gson().toJson(TypeInfo("6")))
    fun commodityList(params: String?): LiveData<HomeLifeInfoEntity> = Api.api.commodityList(params)
    fun homeJp(params: String?): LiveData<HomeJpEntity> = Api.api.homeJp(params)
    fun cutInfo(cutBean: CutBean): LiveData<HomeCutBannerEntity> = Api.api.cutInfo(cutBean)
}
