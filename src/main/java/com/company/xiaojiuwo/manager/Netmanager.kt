package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

object Netmanager {
    /**
     * Defaults to disconnected until something sets true.
     */
    var isConnect = MutableLiveData<Boolean>(false)
}
