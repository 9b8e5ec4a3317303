/*
 * Passes a points-mall query straight to Api.api and returns that call's LiveData result
 * unchanged.
 */
package com.company.xiaojiuwo.ui.pointsmall

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.net.Api

class PointMallViewModel: ViewModel() {

    fun creditCommodity( data: PointMallBean): LiveData<PointMallEntity> {
        return Api.api.creditCommodity(data)
    }
}
