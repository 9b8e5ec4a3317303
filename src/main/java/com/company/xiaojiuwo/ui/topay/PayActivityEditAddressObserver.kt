/*
 * After an address edit returns ret 1, this requests nearby shops at the address coordinates. It
 * hands the result to PayActivityShopDistanceObserver, which reaches the activity through this
 * object.
 */
package com.company.xiaojiuwo.ui.topay

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.entity.EditAddressEntity

class PayActivityEditAddressObserver(val activity: PayActivity) : Observer<EditAddressEntity?> {
    override fun onChanged(entity: EditAddressEntity?) {
        if (entity != null) {
            if (entity.ret == 1) {
                val latitude = entity.data.latitude
                val longitude = entity.data.longitude
                // ShopDistanceBean takes longitude first, then latitude; a null entity or any
                // other ret sends no request.
                activity.payViewModel.shopNearbyList(
                    activity.gson.toJson(
                        ShopDistanceBean(
                            longitude,
                            latitude
                        )
                    )
                ).observe(activity, PayActivityShopDistanceObserver(this))
            }
        }
    }
}
