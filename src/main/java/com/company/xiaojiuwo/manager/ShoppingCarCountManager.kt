/*
 * Single shared entry point for shopping-cart requests. Each method turns its request bean into a
 * JSON string with one lazily built Gson, then hands it to one lazily built ShoppingCarViewModel
 * and returns that view model's LiveData for the caller to observe. The object also holds cart
 * state that other code reads and writes, such as count, which UserInfoManager resets to "0" on
 * logout.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarViewModel
import com.google.gson.Gson

object ShoppingCarCountManager : ViewModel() {

    /**
     * Created on first use and kept for the life of the process, because the holder is an object.
     */
    val viewModel: ShoppingCarViewModel by lazy { ShoppingCarViewModel() }
    val gson: Gson by lazy { Gson() }
    /**
     * Starts as an empty string, not "0", until a count is posted.
     */
    var count: MutableLiveData<String> = MutableLiveData("")
    var refreshShoppingCar: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 添加商品到购物车
     */
    fun addToShoppingCar(addShoppingCarBean: AddShoppingCarBean): LiveData<BaseResponseEntity> {
        val json = gson.toJson(addShoppingCarBean)
        return viewModel.addToShoppingCar(json)
    }

    /**
     * 去获取购物车数量
     */
    fun getShoppingCarTotalCount(shoppingCarCountBean: ShoppingCarCountBean): LiveData<ShoppingCarCountEntity> {
        val json = gson.toJson(shoppingCarCountBean)
        return viewModel.getShoppingCarTotalCount(json)
    }

    /**
     * 获取购物车商品列表
     */
    fun shoppingCarQuery(shoppingCarCountBean: ShoppingCarCountBean): LiveData<ShoppingCarListEntity> {
        val json = gson.toJson(shoppingCarCountBean)
        return viewModel.shoppingCarQuery(json)
    }

    /**
     * 移除商品
     */
    fun removeProduct(shoppingCarAddRemoveDeleteBean: ShoppingCarAddRemoveDeleteBean): LiveData<BaseResponseEntity> {
        val json = gson.toJson(shoppingCarAddRemoveDeleteBean)
        return viewModel.removeProduct(json)
    }

    /**
     * 是否选中
     */
    fun isSelect(shoppingIds: String, type: String): LiveData<BaseResponseEntity> {
        // Unlike the other methods, these arguments are passed on as plain strings without going
        // through Gson.
        return viewModel.isSelect(shoppingIds, type)
    }
}
