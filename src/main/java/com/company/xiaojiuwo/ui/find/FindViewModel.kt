/*
 * Builds the requests for the find screen: activityListTab wraps the stored "shopID" in a FindBean
 * and sends it as JSON, reading the id again on every call, while commodityList forwards its
 * params string unchanged.
 */
package com.company.xiaojiuwo.ui.find

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.utils.SPUtils
import com.google.gson.Gson

class FindViewModel :ViewModel(){
    fun activityListTab():LiveData<FindListEntity>{
        return Api.api.activityListTab(Gson().toJson(FindBean(SPUtils.getInstance().getString("shopID").toString())))
    }
    fun commodityList(params:String?):LiveData<HomeLifeInfoEntity>{
        return Api.api.commodityList(params)
    }
}
