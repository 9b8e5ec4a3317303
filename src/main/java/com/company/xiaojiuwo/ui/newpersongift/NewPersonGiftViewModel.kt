package com.company.xiaojiuwo.ui.newpersongift

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.NewPersonEntity
import com.company.xiaojiuwo.net.Api

class NewPersonGiftViewModel : ViewModel() {
    /**
     * params is a NewPersonInfoBean serialized to JSON.
     */
    fun giftInfo(params: String): LiveData<NewPersonEntity> {
        return Api.api.giftInfo(params)
    }

    /**
     * params is this package's QueryUserPayOrderCountEntity (the request) serialized to JSON; the
     * answer is the entity package's class of the same name.
     */
    fun queryUserPayOrderCount(params: String): LiveData<com.company.xiaojiuwo.entity.QueryUserPayOrderCountEntity> {
        return Api.api.queryUserPayOrderCount(params)
    }
}
