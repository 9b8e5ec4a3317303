/*
 * Thin pass-through to Api.api for the help list and for one column's detail. Each method returns
 * the API's LiveData as it is, and nothing is cached between calls.
 */
package com.company.xiaojiuwo.ui.heip

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HelpDetailEntity
import com.company.xiaojiuwo.entity.HelpEntity
import com.company.xiaojiuwo.net.Api

@Deprecated("原生帮助模块废弃，已使用H5实现代替")
class HelpViewModel : ViewModel() {
    fun help(type:HelpTypeBean):LiveData<HelpEntity>{
        return Api.api.help(type)
    }
    fun helpDetail(detailInfo:DetailInfo):LiveData<HelpDetailEntity>{
        return Api.api.helpDetail(detailInfo)
    }
}
