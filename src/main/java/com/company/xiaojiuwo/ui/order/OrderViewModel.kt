/*
 * Pass-through to Api.api: each method forwards an already-serialized JSON string and returns the
 * LiveData from that call. It keeps no fields, caching or state of its own. Callers such as
 * CheckReceiveNumActivity build the JSON and observe the result.
 */
package com.company.xiaojiuwo.ui.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.net.Api

class OrderViewModel :ViewModel(){

    fun orderInfo(data: String): LiveData<OrderEntity> =Api.api.orderInfo(data)
    fun orderDetail(orderDetail: String): LiveData<OrderDetailEntity> =Api.api.orderDetail(orderDetail)
    fun deleteOrder(params: String?):LiveData<OrderDetailEntity> =Api.api.deleteOrder(params)
    fun cancelOrder(params: String?):LiveData<OrderDetailEntity> =Api.api.cancelOrder(params)
    fun orderPickupCode(params: String?):LiveData<OrderPickUpEntity> =Api.api.orderPickupCode(params)
    fun commitReturn(params: String):LiveData<BaseResponseEntity> =Api.api.commitReturn(params)

}
