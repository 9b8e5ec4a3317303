/*
 * Shows a bottom sheet for picking a coupon on the pay screen, working on state held by the
 * activity: its selectCouponAdapter, coupons, cutPrice, orderTotal and commitData. On a click it
 * fills the sheet's list from activity.coupons and shows the discount for the adapter's current
 * position. Cancelling and item clicks are handed to PayActivityCouponCancelListener and
 * PayActivityCouponItemClickListener. The confirm button either applies the chosen coupon or runs
 * the cancel path, then resets the selection to -1 and closes the sheet.
 */
package com.company.xiaojiuwo.ui.topay

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 *描述:选择优惠券监听类
 */
internal class CouponSelectListener(activity: PayActivity) : PayActivityCouponDialogListener(activity), View.OnClickListener {

    override fun onClick(view: View) {
        //初始化对话框dialog
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_coupon, null)
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(dialogView)
        //对话框优惠金额和去支付按钮
        val rcCut = dialogView.findViewById<RecyclerView>(R.id.rc_cut)
        val cutMoney = dialogView.findViewById<TextView>(R.id.tv_dialog_cut_money)
        val toPay = dialogView.findViewById<TextView>(R.id.tv_dialog_to_pay)
        //初始化优惠价格适配器
        rcCut.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter belongs to the activity and is reused on every open, so its data and item
        // listener are set again each time.
        rcCut.adapter = activity.selectCouponAdapter
        activity.selectCouponAdapter.setNewData(activity.coupons)
        //判断当前优惠券位置显示对话框中优惠金额
        cutMoney.text = if (activity.selectCouponAdapter.currentPosition == -1) {
            "0"
        } else {
            // currentPosition indexes data, which setNewData just filled from activity.coupons, so
            // a position kept from earlier must still fit that list.
            activity.selectCouponAdapter.data[activity.selectCouponAdapter.currentPosition].face_value.toString()
        }
        //对话框点击外部 dialog移除时，表明该优惠券没有被选
        dialog.setOnCancelListener(PayActivityCouponCancelListener(this))
        //recycleview item点击事件，记录点击位置，即该优惠券被选中，修改对话框优惠金额
        activity.selectCouponAdapter.setOnItemClickListener(PayActivityCouponItemClickListener(this, cutMoney))
        //计算后的实现商品价格是否计算了优惠券
        toPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //当被选中的优惠券位置不为-1时，说明有优惠券，更新需要支付的价格
                if (activity.selectCouponAdapter.currentPosition != -1) {
                    // A selected coupon updates the price; confirming with none drops the coupon
                    // and its discount, as cancelling the sheet does.
                    activity.cutPrice = activity.selectCouponAdapter.data[activity.selectCouponAdapter.currentPosition].face_value.toFloat()
                    activity.findViewById<TextView>(R.id.tv_coupon_money).text = "-¥" + String.format("%.2f", activity.cutPrice)
                    activity.findViewById<TextView>(R.id.tv_cut_money).text = "-¥" + String.format("%.2f", activity.cutPrice)
                    // For example, orderTotal 100 and face_value 20 give "¥80.00". No lower limit
                    // at zero is applied here.
                    activity.findViewById<TextView>(R.id.tv_total_money).text = "¥" + String.format("%.2f", activity.orderTotal - activity.cutPrice)
                    // Clearing first leaves exactly one coupon entry in the order data, so
                    // confirming again replaces the entry rather than adding a second.
                    activity.commitData.coupon.clear()
                    val couponBean = activity.selectCouponAdapter.data[activity.selectCouponAdapter.currentPosition]
                    activity.commitData.coupon.add(CouponInfo(couponBean.code, couponBean.name, couponBean.face_value.toString()))
                } else PayActivityCouponCancelListener(this@CouponSelectListener).onCancel(dialog)
                // The reset runs on both branches, so the sheet's discount reads "0" the next time
                // it opens.
                activity.selectCouponAdapter.currentPosition = -1
                activity.selectCouponAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

}
