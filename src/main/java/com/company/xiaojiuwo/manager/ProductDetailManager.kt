/*
 * Holds the current commodity id as observable String LiveData, initially null.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

object ProductDetailManager {

    var commodityId =MutableLiveData<String>()
}
