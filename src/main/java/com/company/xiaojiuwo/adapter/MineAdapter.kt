/*
 * Binds each menu entry as an icon resource and a name.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mine.MineItemBean

class MineAdapter : BaseQuickAdapter<MineItemBean, BaseViewHolder>(R.layout.item_mine_menu) {
    override fun convert(helper: BaseViewHolder?, item: MineItemBean?) {
        // Here item!! throws a NullPointerException on a null entry.
        helper?.setImageResource(R.id.icon, item!!.icon)
        helper?.setText(R.id.tv_mine_menu, item!!.name)
    }
}
