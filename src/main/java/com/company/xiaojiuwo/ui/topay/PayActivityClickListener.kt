/*
 * Handles the order button on PayActivity: it checks the address, fills in missing fields,
 * serializes commitData with Gson and submits it, passing the response to
 * PayActivityCommitOrderObserver.
 */
package com.company.xiaojiuwo.ui.topay

import android.view.View
import android.widget.EditText

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils

/*
* 下单 支付 监听类
* */
class PayActivityClickListener(val activity: PayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        //  判断是否是立即配送
        if (activity.commitData.deliveryType == "1") {
            //  判断地址是否为空
            if (activity.commitData.province.isNullOrEmpty()) {
                ToastUtils.showShort("请选择地址")
                return
            }
        }

        //  判断是否有用户姓名 如果没有 使用用户手机号
        if (activity.commitData.userName.isNullOrEmpty())
            // Falls back to the mobile number stored under USERMOBILE so the order carries a name.
            activity.commitData.userName = SPUtils.getInstance().getString("USERMOBILE").toString()

        //  提交订单
        activity.dialog.show()
        // The remark must be read before toJson below, or it is left out of the JSON that is sent.
        activity.commitData.remake = activity.findViewById<EditText>(R.id.et_remark).text.toString()
        // Each tap registers a new observer, and that observer dismisses the dialog shown above.
        activity.payViewModel.commitOrder(activity.gson.toJson(activity.commitData))
            .observe(activity, PayActivityCommitOrderObserver(this))
    }
}
