/*
 * Inflates one item_point_gift row for each string and binds no data, so every row shows the
 * layout as it is.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class PointGiftAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_point_gift) {
    override fun convert(helper: BaseViewHolder?, item: String?) {

    }
}
