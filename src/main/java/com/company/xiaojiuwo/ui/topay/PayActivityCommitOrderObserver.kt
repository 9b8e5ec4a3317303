/*
 * Handles the order-submit response. On success it starts WeChat payment, or takes the zero-price
 * path when nothing is owed; otherwise it toasts the server message. The loading dialog is
 * dismissed in every case, null included.
 */
package com.company.xiaojiuwo.ui.topay

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.manager.wx.PayBean
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.utils.ToastUtils

/*
* 下单 支付 监听类
* */
class PayActivityCommitOrderObserver(private val parent: PayActivityClickListener) :
    Observer<PayEntity?> {
    override fun onChanged(entity: PayEntity?) {
        if (entity != null) {
            // "0000" marks success; any other code only shows msg, and only when msg is non-null.
            if (entity.code == "0000") {
                //  判断是否是付0元
                if (parent.activity.orderTotal - parent.activity.cutPrice > 0) {
                    WxManager.isPayActivity = true
                    WxManager.pay(PayBean(orderId = entity.data.orderId), parent.activity)
                } else
                    parent.activity.orderPayPriceZero(
                        entity.data.orderId,
                        String.format("%.2f", parent.activity.orderTotal - parent.activity.cutPrice)
                    )
            } else entity.msg?.let { ToastUtils.showShort(it) }
        }
        parent.activity.dialog.dismiss()
    }
}
