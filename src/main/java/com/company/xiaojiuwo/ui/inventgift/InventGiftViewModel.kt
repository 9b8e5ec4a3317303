package com.company.xiaojiuwo.ui.inventgift

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.net.Api

/**
 * Holds no state; each method returns the LiveData Api.api gives for that call.
 */
class InventGiftViewModel : ViewModel() {
    /**
     * 邀请有礼活动信息
     */
    fun inviteActivity(params: String): LiveData<InventGiftEntity> {
        return Api.api.inviteActivity(params)
    }

    /**
     * 邀请排行榜
     */
    fun invitedUsersRankingList(): LiveData<InvitedUsersRankingListEntity> {
        return Api.api.invitedUsersRankingList()
    }
}
