/*
 * Holds no state and does no work of its own: each method passes its JSON string argument straight
 * to the matching Api.api call and returns that call's LiveData. MyGiftDetailActivity calls
 * giftDetail, isCreateCode and createBlessing and observes each result.
 */
package com.company.xiaojiuwo.ui.mygift

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.net.Api

class MyGiftViewModel: ViewModel() {

    fun myGiftInfo(params: String): LiveData<MyGiftEntity> = Api.api.myGiftInfo(params)

    fun giftDetail(params: String?): LiveData<MyGiftDetailNewEntity> = Api.api.giftDetail(params)

    fun isCreateCode(params: String): LiveData<BaseResponseEntity> = Api.api.isCreateCode(params)

    fun createBlessing(params: String?): LiveData<BaseResponseEntity> = Api.api.createBlessing(params)

    fun giftCardList(params: String?): LiveData<MyGiftCodeDetailEntity> = Api.api.giftCardList(params)

}
