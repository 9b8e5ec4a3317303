/*
 * Forwards a params string to Api.api.secondClassifyList and hands its LiveData result to callers
 * as SecondClassifyListEntity.
 */
package com.company.xiaojiuwo.ui.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.net.Api

class CategoryViewModel : ViewModel() {
    fun secondClassifyList(params :String): LiveData<SecondClassifyListEntity> = Api.api.secondClassifyList(params)
}
