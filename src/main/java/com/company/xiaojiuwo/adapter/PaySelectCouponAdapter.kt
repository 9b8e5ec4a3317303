/*
 * Lists the coupons offered at payment, with a selected icon on the one row whose position equals
 * currentPosition.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.IfHasCouponEntity

class PaySelectCouponAdapter :
    BaseQuickAdapter<IfHasCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_select_coupon) {
    /**
     * The value -1 matches no row, so nothing is selected. A new value changes the icons only once
     * the rows are bound again.
     */
    var currentPosition = -1

    override fun convert(helper: BaseViewHolder?, item: IfHasCouponEntity.Data.Coupon?) {
        // face_value is truncated, so 5.9 shows as ¥5.
        helper?.setText(R.id.tv_count,"¥${item?.face_value?.toInt()}")
        helper?.setText(R.id.tv_content,item?.name)
        helper?.setText(R.id.time,"${item?.begin_date}~${item?.end_date}")
        helper?.setImageResource(R.id.iv_is_select,if (helper.adapterPosition == currentPosition) R.mipmap.shopping_select else R.mipmap.shopping_unselect)
    }
}
