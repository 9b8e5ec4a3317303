/*
 * Lists help columns, one row per column showing its name.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HelpEntity

class HelpAdapter : BaseQuickAdapter<HelpEntity.Data.Column, BaseViewHolder>(R.layout.item_help){
    override fun convert(helper: BaseViewHolder?, item: HelpEntity.Data.Column?) {
        // The safe call skips the bind when helper is null.
        helper?.setText(R.id.tv_help_name,item?.name)
    }

}
