/*
 * Thin pass-through from the product screens to Api.api, where each method returns the endpoint's
 * LiveData unchanged. Most methods take a request body that is already JSON, and addUserShopComm
 * serializes its bean itself.
 */
package com.company.xiaojiuwo.ui.productlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class ProductViewModel : ViewModel() {
    /**
     * 指定商品列表
     */
     fun productList(params:String?): LiveData<ProductListEntity> {
       return Api.api.productList(params)
    }

    /**
     * 商品详情
     */
    fun productDetail(params:String?):LiveData<ProductDetailEntity>{
        return Api.api.productDetail(params)
    }

    /**
     * 评论列表
     */
    fun evaluateList(commodityId:String,pageNo:Int,pageSize:Int):LiveData<ProductEvaluationEntity>{
        // The paging values go through as given; callers keep track of which page to ask for.
        return Api.api.evaluateList(commodityId,pageNo,pageSize)
    }

    /**
     * 商品属性筛选列表
     */
    fun productFilter():LiveData<ProductFilterEntity>{
        return Api.api.productFilter()
    }

    /**
     * 精品收藏
     */
     fun collect(params: String?):LiveData<MineOrderTotalCountEntity>{
        return Api.api.collect(params)
    }

    /**
     * 精品立即购买
     */
     fun addAtonce(params: String?):LiveData<BaseResponseEntity>{
        return Api.api.addAtonce(params)
    }

    /**
     * 精品立即购买校验
     */
    fun limitCommNum(params: String):LiveData<BaseResponseEntity>{
       return  Api.api.limitCommNum(params)
    }

    /**
     * 推广
     */
    fun addUserShopComm(addUserShopCommBean: AddUserShopCommBean):LiveData<BaseResponseEntity>{
        // A new Gson instance turns the bean into the JSON body the endpoint expects.
        return  Api.api.addUserShopComm(Gson().toJson(addUserShopCommBean))
    }

}
