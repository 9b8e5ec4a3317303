/*
 * Passes requests from the coupon screens straight to Api.api. Each method hands its request bean
 * to the matching Api call and returns the LiveData it gets back. The class keeps no state or
 * cache of its own.
 */
package com.company.xiaojiuwo.ui.coupon

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.net.Api

class CouponListViewModel : ViewModel() {
    fun coupon(couponListData: CouponListBean): LiveData<CouponListEntity> {
        return Api.api.coupon(couponListData)
    }

    fun couponAcquire(couponAcquireBean: CouponAcquireBean): LiveData<CouponListEntity> {
        return Api.api.couponAcquire(couponAcquireBean)
    }

    fun myCouponList(myCouponBean: MyCouponBean): LiveData<MyCouponEntity> {
        return Api.api.myCouponList(myCouponBean)
    }
}
