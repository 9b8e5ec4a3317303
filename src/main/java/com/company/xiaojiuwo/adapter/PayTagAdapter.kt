/*
 * Shows each string in the list as the text of tv_info in an item_pay_tag row.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class PayTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pay_tag) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_info,item)

    }
}
