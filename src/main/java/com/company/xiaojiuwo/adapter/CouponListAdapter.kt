/*
 * Binds each coupon activity to a row showing face value, type, name, usage rule and the remaining
 * share as text and progress bar. It then styles the receive button by whether the user may still
 * fetch the coupon, and registers the button so the hosting screen handles the tap.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CouponListEntity

class CouponListAdapter : BaseQuickAdapter<CouponListEntity.Data.Activity, BaseViewHolder>(R.layout.item_coupon_list) {
    override fun convert(helper: BaseViewHolder?, item: CouponListEntity.Data.Activity?) {
        helper?.setText(R.id.tv_price, item?.face_value.toString())
        helper?.setText(R.id.tv_title, item?.coupon_type)
        helper?.setText(R.id.price_desc, item?.coupon_name)
        helper?.setText(R.id.name_desc, item?.use_rule)

        helper?.setText(R.id.tv_remainder, "剩余" + item?.dispatch_total_rate + "%")

        val tvReceive = helper?.getView<TextView>(R.id.tv_receive)

        // The same dispatch_total_rate drives both the 剩余 text and the bar, converted with toInt
        // for the progress value.
        helper?.getView<ProgressBar>(R.id.progressbar)?.progress = item?.dispatch_total_rate!!.toInt()

        // True shows 立即领取 in white on the unselected background; false shows 已领取 in blue on the
        // selected background and marks the button non-clickable.
        if (item.user_enable_fetch) {
            tvReceive?.setText("立即领取")
            tvReceive?.setTextColor(mContext.resources.getColor(R.color.white))
            tvReceive?.setBackground(mContext.resources.getDrawable(R.drawable.coupon_un_select))
            tvReceive?.isClickable = true
        } else {
            tvReceive?.setText("已领取")
            tvReceive?.setTextColor(mContext.resources.getColor(R.color.color_0085f6))
            tvReceive?.setBackground(mContext.resources.getDrawable(R.drawable.coupon_select))
            tvReceive?.isClickable = false
        }

        helper?.addOnClickListener(R.id.tv_receive)
    }
}
