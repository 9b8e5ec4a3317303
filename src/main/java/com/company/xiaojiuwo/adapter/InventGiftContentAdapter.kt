/*
 * Shows each string of invite-gift content as one text row.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 邀请有礼-内容
 */
class InventGiftContentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_invent_gift) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_content_info, item)
    }
}
