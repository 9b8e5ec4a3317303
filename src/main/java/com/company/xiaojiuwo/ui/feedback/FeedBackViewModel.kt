/*
 * Passes the JSON feedback body to the API and returns the server's response as LiveData.
 */
package com.company.xiaojiuwo.ui.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.net.Api

class FeedBackViewModel : ViewModel() {
    fun feedBack(params: String): LiveData<BaseResponseEntity> = Api.getApi().feedBack(params)
}
