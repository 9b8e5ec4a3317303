/*
 * Shows an order's pickup code: init sends the "orderId" extra as JSON to orderPickupCode and,
 * when the response code is "0000", decodes the Base64 image into iv_code and shows the address.
 * The dialog shown before the request is dismissed on any response. The buttons open the order
 * details, or finish the App.orderList activities and post 0 to JumpHomeManager.jumpTo.
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_check_receive_num.*

class CheckReceiveNumActivity : BaseActivity() {
    override fun setContentView() = R.layout.activity_check_receive_num
     val viewModel by lazy { OrderViewModel() }
    var orderId = ""
    override fun init() {
        // The !! throws if the activity starts without an "orderId" extra.
        orderId = intent.getStringExtra("orderId")!!
        tv_num.text = orderId
        dialog.show()
        viewModel.orderPickupCode(gson.toJson(OrderDetailBean(orderId)))
            .observe(this, Observer {
                if (it != null) {
                    if (it.code == "0000") {
                        iv_code.setImageBitmap(base64ToBitMap(it.data.code))
                        val data=it.data
                        tv_address.text=data.address
                    }
                }
                // This runs for null or failed responses too, so the dialog closes after any
                // emitted result.
                dialog.dismiss()
            })

    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        tv_check_order.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    OrderDetailActivity::class.java
                ).putExtra("orderId", orderId)
            )
        }
        tv_go_home.setOnClickListener {
            for (act in App.orderList) {
                act.finish()
            }
            JumpHomeManager.jumpTo.postValue(0)
            finish()
        }
    }
    private fun base64ToBitMap(base: String): Bitmap {
        val bytes = Base64.decode(base, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
