/*
 * Shows each string as a tag and serves as the horizontal tag list inside HomeJpAdapter cells.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

/**
 * 首页-标签
 */
class HomeTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_tag) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_tag, item)
    }
}
