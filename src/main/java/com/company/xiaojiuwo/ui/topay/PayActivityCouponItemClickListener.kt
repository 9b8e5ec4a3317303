package com.company.xiaojiuwo.ui.topay

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.entity.IfHasCouponEntity

import kotlin.jvm.internal.Ref

//_________________________
//  红包点击监听
//_________________________
class PayActivityCouponItemClickListener(
    val parent: PayActivityCouponDialogListener,
    private val tvDialogCutMoney: TextView
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // Stores the selection before rebinding, so every row redraws against the new position.
        parent.activity.selectCouponAdapter.currentPosition = i
        // Items must be Coupon, or the cast throws. The shared Ref lets the dialog's TextView be
        // updated from here.
        tvDialogCutMoney.text =
            (parent.activity.selectCouponAdapter.data[i] as IfHasCouponEntity.Data.Coupon).face_value.toString()
        parent.activity.selectCouponAdapter.notifyDataSetChanged()
    }
}
