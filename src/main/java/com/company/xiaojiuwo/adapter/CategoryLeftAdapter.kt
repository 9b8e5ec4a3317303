/*
 * Binds the second-level category list, drawing the row at currentPosition with the selected
 * background and white text, and every other row white with dark text.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.SecondClassifyListEntity

class CategoryLeftAdapter : BaseQuickAdapter<SecondClassifyListEntity.Data.SecondClassify, BaseViewHolder>(R.layout.item_category) {
    var currentPosition = 0

    override fun convert(helper: BaseViewHolder?, item: SecondClassifyListEntity.Data.SecondClassify?) {
        helper?.setText(R.id.tv_category_left_title, item?.secondClassifyName)

        // Compares with the holder's adapter position, so a row takes its new style only when it
        // is rebound after currentPosition changes.
        if (currentPosition == helper!!.adapterPosition) {
            helper.itemView.setBackgroundResource(R.drawable.category_select_bg)
            helper.setTextColor(R.id.tv_category_left_title, mContext.resources.getColor(R.color.white))
        } else {
            helper.itemView.setBackgroundResource(R.color.white)
            helper.setTextColor(R.id.tv_category_left_title, mContext.resources.getColor(R.color.color_333333))
        }
    }
}
