/*
 * Cancelling the coupon dialog drops any chosen coupon: it clears commitData.coupon, sets cutPrice
 * to 0, and resets the coupon, available-count and total views.
 */
package com.company.xiaojiuwo.ui.topay

import android.content.DialogInterface
import android.widget.TextView

import com.company.xiaojiuwo.R

//_________________________
//  红包取消监听
//_________________________
class PayActivityCouponCancelListener(val parent: PayActivityCouponDialogListener) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        parent.activity.commitData.coupon.clear()
        parent.activity.cutPrice = 0f
        parent.activity.findViewById<TextView>(R.id.tv_coupon_money).text = "-¥0.00"
        // For example, three coupons shows "(3)张可用", and an orderTotal of 88.5 shows "¥88.50".
        parent.activity.findViewById<TextView>(R.id.tv_cut_money).text = "(" + parent.activity.coupons.size + ")张可用"
        parent.activity.findViewById<TextView>(R.id.tv_total_money).text =
            ("¥" + String.format("%.2f", parent.activity.orderTotal))
    }
}
