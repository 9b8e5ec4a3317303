/*
 * Binds each user of the invite ranking as a rank number, name, model and invite count with a "人"
 * suffix.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity

/**
 * 邀请有礼-排行榜列表
 */
class InventGiftListAdapter : BaseQuickAdapter<InvitedUsersRankingListEntity.Data.Users, BaseViewHolder>(R.layout.item_invent_list) {

    override fun convert(helper: BaseViewHolder?, item: InvitedUsersRankingListEntity.Data.Users?) {
        // The rank comes from the position rather than the data, so row 0 shows "1".
        helper?.setText(R.id.tv_id, (helper.adapterPosition + 1).toString())
        helper?.setText(R.id.tv_name, item?.wxName)
        helper?.setText(R.id.tv_type, item?.model)
        helper?.setText(R.id.tv_invent_count, item?.countNum.toString() + "人")

    }
}
