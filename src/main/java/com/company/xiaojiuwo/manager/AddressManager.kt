/*
 * Holds the selected address in a process-wide MutableLiveData that any observer can watch.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.entity.AddressListEntity

object AddressManager {

    var selectAddress = MutableLiveData<AddressListEntity.Data.Address>()
}
