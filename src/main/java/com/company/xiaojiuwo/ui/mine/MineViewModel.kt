/*
 * Forwards requests for the mine screen to Api.api and returns its LiveData unchanged. It keeps no
 * state between calls. Most methods pass a prebuilt string or a UserIdBean straight through, while
 * findUserShop first converts its bean into a string.
 */
package com.company.xiaojiuwo.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class MineViewModel : ViewModel() {
    fun orderOverview(params: String): LiveData<MineOrderTotalCountEntity> {
        return Api.api.orderOverview(params)
    }

    fun myInventList(params: String): LiveData<MyInventEntity> {
        return Api.api.myInventList(params)
    }

    fun waitComment(params: String): LiveData<WaitCommentEntity> {
        return Api.api.waitComment(params)
    }

    fun walletInfo(userIdBean: UserIdBean): LiveData<WalletInfoEntity> {
        return Api.api.walletInfo(userIdBean)
    }

    fun walletOpen(userIdBean: UserIdBean): LiveData<BaseResponseTwoEntity> {
        return Api.api.walletOpen(userIdBean)
    }

    /**
     * The Api method here takes a string, so Gson serializes the bean to JSON before the call.
     */
    fun findUserShop(findUserShopBean: FindUserShopBean):LiveData<FindUserShopEntity>{
        return Api.api.findUserShop(Gson().toJson(findUserShopBean))
    }
}
