/*
 * Shows the result of a payment from its intent extras: the success flag picks the toolbar title,
 * image and state text, and whether the amount paid appears. init fills the views once from
 * orderId, isSuccess and payMoney. setListener sends back and "go home" to MainActivity and "check
 * order" to OrderDetailActivity with the same orderId, and each of them finishes this screen.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent
import android.view.View

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import kotlinx.android.synthetic.main.activity_pay_info.*

class PayInfoActivity : BaseActivity() {

    var orderId = ""
    var isSuccess = false
    var payMoney = ""

    override fun setContentView() = R.layout.activity_pay_info

    override fun init() {
        // orderId must be present; the WeChat route sends no payMoney, which then stays empty.
        orderId = intent.getStringExtra("orderId")
        isSuccess = intent.getBooleanExtra("isSuccess", false)
        payMoney = intent.getStringExtra("payMoney") ?: ""
        if (isSuccess) {
            toolbar.setTitle("支付成功")
            iv.setImageResource(R.mipmap.pay_success)
            tv_state.text = "支付成功"
            // An empty payMoney hides the amount row; a value such as "12.50" shows as 实付¥12.50.
            if (payMoney.isNotEmpty()) {
                tv_pay_money.text = "实付¥${payMoney}"
                tv_pay_money.visibility = View.VISIBLE
            } else {
                tv_pay_money.visibility = View.GONE
            }
        } else {
            toolbar.setTitle("支付失败")
            iv.setImageResource(R.mipmap.pay_error)
            tv_state.text = "支付失败"
            tv_pay_money.visibility = View.GONE
        }
    }


    override fun setListener() {
        // Back opens MainActivity instead of returning to the previous screen, then closes this
        // page.
        toolbar.setOnBackClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        tv_check_order.setOnClickListener {
            // isWx is always sent as true here, whatever route led to this screen.
            startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("orderId", orderId).putExtra("isWx", true))
            finish()
        }
        tv_go_home.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
