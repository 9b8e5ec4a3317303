/*
 * Cart ViewModel that forwards each request to Api.getApi() and returns its LiveData. Most methods
 * take one pre-built nullable params string, while isSelect takes ids and type separately.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.net.Api

class ShoppingCarViewModel : ViewModel() {

    fun addToShoppingCar(params: String?): LiveData<BaseResponseEntity> =
        Api.getApi().addToShoppingCar(params)


    fun getShoppingCarTotalCount(params: String?):LiveData<ShoppingCarCountEntity> =
        Api.getApi().getShoppingCarTotalCount(params)


    fun shoppingCarQuery(params: String?): LiveData<ShoppingCarListEntity> =
        Api.getApi().shoppingCarQuery(params)


    fun removeProduct(params: String?): LiveData<BaseResponseEntity> =
        Api.getApi().removeProduct(params)


    /**
     * shoppingIds and type go to the Api unchanged; nothing here checks or splits them.
     */
    fun isSelect(shoppingIds: String,type:String): LiveData<BaseResponseEntity> =
        Api.getApi().isSelect(shoppingIds,type)

}
