package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.MyCouponEntity

/**
 *desc:我的优惠券列表适配器
 */
class MyCouponAdapter : BaseQuickAdapter<MyCouponEntity.Data.Coupon, BaseViewHolder>(R.layout.item_my_coupon) {
    override fun convert(helper: BaseViewHolder?, item: MyCouponEntity.Data.Coupon?) {
        helper?.setText(R.id.tv_price, "¥" + item?.face_value.toString())
        helper?.setText(R.id.tv_name, item?.name)
        helper?.setText(R.id.tv_rule, item?.use_rule)
        helper?.setText(R.id.tv_time, "${item?.begin_date}~${item?.end_date}")
        // status uses the same codes as the couponType tabs: 0 未使用, 1 已使用, 2 已过期, 3 已作废.
        helper?.setText(
            R.id.status, when (item?.status) {
                "1" -> "已使用"
                "2" -> "已过期"
                "3" -> "已作废"
                else -> "去使用"
            }
        )
        // Taps on the status button go to the adapter's child click listener.
        helper?.addOnClickListener(R.id.status)
    }
}
