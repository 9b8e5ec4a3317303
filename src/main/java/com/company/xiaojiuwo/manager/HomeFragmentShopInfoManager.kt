/*
 * Holds the current Shop in a process-wide observable MutableLiveData.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.entity.Shop

object HomeFragmentShopInfoManager {

    var shopInfo = MutableLiveData<Shop>()
}
