/*
 * Marks the tapped coupon as selected in the activity's coupon adapter and shows its face value in
 * the dialog.
 */
package com.company.xiaojiuwo.ui.topay

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

//_________________________
//  红包点击监听
//_________________________
class PayActivityCouponItemClickListener(
    val parent: PayActivityCouponDialogListener,
    private val tvDialogCutMoney: TextView
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The selection is kept only in currentPosition; notifyDataSetChanged below redraws every
        // row so they reflect the new position.
        parent.activity.selectCouponAdapter.currentPosition = position
        // The dialog's TextView is handed in, so the tapped coupon's value shows there.
        tvDialogCutMoney.text =
            parent.activity.selectCouponAdapter.data[position].face_value.toString()
        parent.activity.selectCouponAdapter.notifyDataSetChanged()
    }
}
