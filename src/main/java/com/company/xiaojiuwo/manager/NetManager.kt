package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

object NetManager {
    /**
     * Defaults to disconnected until something sets true.
     */
    var isConnect = MutableLiveData<Boolean>(false)
}
