/*
 * Serializes a request bean to JSON with Gson and passes it to the matching Api call, returning
 * that LiveData; UserInfo is sent to load terms, DeleteBean to clear history.
 */
package com.company.xiaojiuwo.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.entity.HotAndHistorySearchEntity
import com.company.xiaojiuwo.net.Api
import com.google.gson.Gson

class SearchViewModel : ViewModel() {

    fun searchInfo(): LiveData<HotAndHistorySearchEntity> =
        Api.getApi().searchInfo(Gson().toJson(UserInfo()))

    fun clearHistory(deleteBean: DeleteBean): LiveData<HotAndHistorySearchEntity> =
        Api.getApi().clearHistory(Gson().toJson(deleteBean))

}
