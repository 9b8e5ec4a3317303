/*
 * Renders each promotion string as one styled line, parsed with Html.fromHtml: the part before the
 * separator shows in red inside square brackets, and the part after shows in dark grey.
 */
package com.company.xiaojiuwo.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class ProductActiveAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_product_detail_active) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // item is "<tag>!@#<text>"
        val list= item?.split("!@#")
        helper?.setText(R.id.tv_info,Html.fromHtml("<span style='color:red'>[${list?.get(0)}]</span><span style='color:#333333'>${list?.get(1)}</span>"))
    }
}
