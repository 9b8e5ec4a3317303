/*
 * Each method forwards one cut-price request to Api.getApi() and returns its LiveData as is. The
 * class holds no fields, so nothing is cached here. Every method takes a JSON string except
 * activityHelpCommList, which takes a CutActiveBean.
 */
package com.company.xiaojiuwo.ui.cutprice

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.CutActiveEntity
import com.company.xiaojiuwo.entity.CutDetailEntity
import com.company.xiaojiuwo.entity.CutOrderDetailEntity
import com.company.xiaojiuwo.entity.CutPriceEntity
import com.company.xiaojiuwo.net.Api

class CutPriceViewModel : ViewModel() {
    /**
     * CutPriceActivity passes the gson JSON of its CutPriceBean here.
     */
    fun activityHelpActivityList(params: String): LiveData<CutPriceEntity> {
        return Api.getApi().activityHelpActivityList(params)
    }

    fun activityHelpCommList(data: CutActiveBean): LiveData<CutActiveEntity> {
        return Api.getApi().activityHelpCommList(data)
    }

    fun cutDetailInfo(params: String): LiveData<CutDetailEntity> {
        return Api.getApi().cutDetailInfo(params)
    }

    fun justAttention(params: String): LiveData<CutJustAttentionEntity> {
        return Api.getApi().justAttention(params)
    }

    fun cutOrderDetail(params: String): LiveData<CutOrderDetailEntity> {
        return Api.getApi().cutOrderDetail(params)
    }

    fun cutPayNow(params: String): LiveData<BaseResponseEntity> {
        return Api.getApi().cutPayNow(params)
    }

    fun cutPriceForFriend(params: String): LiveData<BaseResponseEntity> {
        return Api.getApi().cutPriceForFriend(params)
    }
}
