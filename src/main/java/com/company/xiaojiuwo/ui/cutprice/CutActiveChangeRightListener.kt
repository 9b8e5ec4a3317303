/*
 * Handles taps on the right action button, branching on rightTag. Tag 2 leads to payment: when
 * currentState is "1" it first asks for confirmation in a dialog and calls cutPayNow, and
 * otherwise it calls toPay at once. Tag 4 repeats the justAttention flow of the left button. Tag 5
 * switches to the order in helpOrderIdString. Tags 4 and 5 both dispose the countdowns and reload
 * with getCutOrderDetail.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CutActiveChangeRightListener(val activity: CutActiveChangeDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        if (activity.rightTag == 2) {
            //限时降价立即购买
            if (activity.currentState == "1") {
                //已经砍完
                val dialogView = LayoutInflater.from(activity).inflate(
                        R.layout.dialog_cut_to_pay,
                        null,
                        false
                )
                // Declared nullable and mutable so both button lambdas can dismiss the dialog and
                // drop the reference.
                var dialog: AlertDialog? = null
                dialog = MaterialAlertDialogBuilder(activity).setView(
                        dialogView
                ).show()

                dialogView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                    // The dialog closes before the request, so the outcome is reported only by
                    // toast and toPay.
                    dialog?.dismiss()
                    dialog = null
                    activity.viewModel.cutPayNow(activity.gson.toJson(CutPayNowBean(activity.orderId))).observe(activity, Observer {
                        if (it != null && it.msg != null) {
                            ToastUtils.showShort(it.msg)
                        }
                        if (it?.code == "0000") {
                            // Clearing currentState makes a later tap skip the confirmation and
                            // call toPay directly.
                            activity.currentState = ""
                            activity.toPay()
                        }
                    })

                }
                dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    dialog?.dismiss()
                    dialog = null
                }

            } else {
                activity.toPay()
            }
        } else if (activity.rightTag == 4) {
            //立即购买
            val dataBean = CutJustAttentionBean(activityId = activity.activityId, skuId = activity.skuId)
            activity.viewModel.justAttention(activity.gson.toJson(dataBean)).observe(activity, {
                if (it != null && it.code == "0000") {
                    activity.orderId = it.data.orderId
                    activity.activityCountDown?.dispose()
                    activity.orderCountDown?.dispose()
                    activity.getCutOrderDetail()

                }
            })

        } else if (activity.rightTag == 5) {
            //查看我的订单
            activity.activityCountDown?.dispose()
            activity.orderCountDown?.dispose()
            // The string template turns the value into text; a null value would become the literal
            // text null.
            activity.orderId = "${activity.helpOrderIdString}"
            activity.getCutOrderDetail()
        }
    }
}
