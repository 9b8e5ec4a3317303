package com.company.xiaojiuwo.ui.setting

import com.company.xiaojiuwo.utils.SPUtils

/**
 * Body of a/api/h5/address/edit. addressId stays empty for a new address and is set in edit mode,
 * so the same call creates or updates. userId is read from SPUtils when the bean is built.
 */
data class AddAddressBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var name: String,
    var sex: Int,
    var phoneNum: String,
    var province: String,
    var city: String,
    var district: String,
    var detailAddress: String,
    var addressClassify: Int,
    var addressId: String = ""
)
