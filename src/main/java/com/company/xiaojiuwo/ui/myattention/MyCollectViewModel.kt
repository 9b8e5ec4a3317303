/*
 * ViewModel that hands the JSON request string straight to Api.api.collectCommodityCollectList and
 * returns the LiveData it gives back.
 */
package com.company.xiaojiuwo.ui.myattention

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.MyCollectListEntity
import com.company.xiaojiuwo.net.Api

class MyCollectViewModel : ViewModel() {
    fun collectCommodityCollectList(params: String): LiveData<MyCollectListEntity> {
        return Api.api.collectCommodityCollectList(params)
    }
}
