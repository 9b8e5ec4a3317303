/*
 * Passes each pay-screen request straight to Api.api and returns that call's LiveData. The view
 * model keeps no state of its own, so each call starts a separate request. commitOrder answers
 * with a PayEntity holding the order id.
 */
package com.company.xiaojiuwo.ui.topay

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.net.Api

/**
 *描述:支付页面ViewModel
 */
class PayViewModel : ViewModel() {

    fun ifHasCoupon(ifHasCouponBean: IfHasCouponBean): LiveData<IfHasCouponEntity> = Api.api.ifHasCoupon(ifHasCouponBean)

    fun shopNearbyList(params: String?): LiveData<ShopDistanceEntity> = Api.api.shopNearbyList(params)

    fun commitOrder(params: String): LiveData<PayEntity> = Api.api.commitOrder(params)

    fun orderPayPriceZero(params: String?): LiveData<BaseResponseEntity> = Api.api.orderPayPriceZero(params)

}
