/*
 * Thin ViewModel for address management: each method passes its request bean straight to
 * Api.getApi() and returns the resulting LiveData. No state is kept here.
 */
package com.company.xiaojiuwo.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.AddAddressEntity
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.net.Api

class SettingViewModel : ViewModel() {

    /**
     * Every call goes to Api again and yields the LiveData it returns; nothing is cached between
     * calls.
     */
    fun addressList(data: AddressListBean): LiveData<AddressListEntity> =
            Api.getApi().addressList(data)

    fun addAddress(addAddressBean: AddAddressBean): LiveData<AddAddressEntity> =
            Api.getApi().addAddress(addAddressBean)


    fun setDefaultOrDeleteAddress(defaultAndDeleteAddress: DefaultAddressBean): LiveData<AddAddressEntity> =
            Api.getApi().setDefaultOrDeleteAddress(defaultAndDeleteAddress)


    fun editAddressInfo(editAddressBean: EditAddressBean): LiveData<EditAddressEntity> =
            Api.getApi().editAddressInfo(editAddressBean)

}
