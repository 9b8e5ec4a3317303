/*
 * Shows one order's details and lets the user pay, cancel, delete, request a return, copy the
 * order number or call the store. init reads the order id and the isWx flag from the launching
 * intent, sends the id as JSON to OrderViewModel.orderDetail, and on a "0000" reply fills the
 * texts, prices, product list and map. The state and deliveryType codes in that reply choose the
 * status message, which address block is visible and which action buttons show. For an unpaid
 * order, an RxJava countdown held in disposable rewrites the status message each second until time
 * runs out or the screen is destroyed. setListener wires the buttons, each of which sends the same
 * order-id JSON to a view-model call and reacts to the returned code and msg.
 */
package com.company.xiaojiuwo.ui.order

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderDetailAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.wx.PayBean
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.dialog_delete_order.view.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class OrderDetailActivity : BaseActivity() {
    /**
     * Set from the isWx intent extra; when true, back and a successful cancel open MainActivity
     * before finishing.
     */
    var isFromWx = false
    val viewModel by lazy { OrderViewModel() }
    val adapter by lazy { OrderDetailAdapter() }
    var orderId = ""
    /**
     * Maps the order state code to its status label; a code missing here gives tv_order_state null
     * text. Codes "2" and "9" share one label, as do "61" and "62", and "60" and "63".
     */
    val states = mapOf("1" to "待付款", "2" to "待发货", "5" to "已完成", "3" to "待收货", "7" to "已取消", "9" to "待发货",
            "60" to "已退货", "61" to "审核中", "62" to "审核中", "63" to "已退货","64" to "已拒绝"
            , "4" to "待评价")
    override fun setContentView(): Int = R.layout.activity_order_detail
    /**
     * Each lifecycle override calls super and then forwards the same callback to mapview, so the
     * map view follows the activity's lifecycle.
     */
    override fun onStart() {
        super.onStart()
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
        // The payment countdown stops with the screen.
        disposable?.dispose()
    }

    /**
     * Holds the payment countdown subscription; it stays null unless an unpaid order with time
     * left is shown.
     */
    private var disposable: Disposable? = null

    override fun init() {
        isFromWx = intent.getBooleanExtra("isWx", false)
        orderId = intent.getStringExtra("orderId")
        rc_product_detail.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_product_detail.adapter = adapter
        // This progress dialog is dismissed once the detail response arrives, whatever its code.
        dialog.show()
        // The request body is the order id wrapped in OrderDetailBean and serialised by gson; the
        // cancel, delete and return calls below send the same body.
        val json = gson.toJson(OrderDetailBean(orderId))
        viewModel.orderDetail(json).observe(this, Observer {
            if (it != null && it.code == "0000") {
                // The lambda below reads disposable on each tick. interval first emits one second
                // after subscribe, so the assignment has already happened by then. The countdown
                // stops when the remaining time reaches zero or the screen is destroyed.
                tv_order_state.text = states[it.data.orders.state]
                // Branches are tried in order and the first match sets tv_order_desc, so
                // deliveryType only matters for states "2" and "3". State "9" and any unmapped
                // code reach the else branch and get empty text.
                when {
                    it.data.orders.state == "1" -> {
                        // Counts the remaining payment time down once per second
                        var lastTime = TimeUtils.currentTimeLastHalfHour(it.data.orders.createTime)
                        // lastTime drops by 1000 on each one-second tick, so it is handled as
                        // milliseconds. With 2500 left, the first two ticks show the limit for
                        // 1500 and 500, and the third reaches -500, disposes the subscription and
                        // shows the cancelled text. A starting value of zero or less starts no
                        // countdown and leaves tv_order_desc unchanged.
                        if (lastTime > 0) {
                            disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                                lastTime -= 1000
                                if (lastTime <= 0) {
                                    disposable?.dispose()
                                    tv_order_desc.text = "您的订单已取消"
                                } else {
                                    val timeLimit = TimeUtils.timeLimit(lastTime)
                                    tv_order_desc.text = "您的订单已生成，请在${timeLimit}内完成支付,订单超时未支付自动取消"
                                }
                            }
                        }
                    }
                    it.data.orders.state == "5" -> tv_order_desc.text = "订单交易成功。"
                    it.data.orders.state == "7" -> tv_order_desc.text = "您的订单已取消，可以重新下单哟。"
                    // Only state "2" lands here, with any deliveryType but "6" ("9" included).
                    // State "2" with deliveryType "6" falls through to the last branch.
                    it.data.orders.state == "2" && it.data.orders.deliveryType != "6" -> tv_order_desc.text = "门店正在配货，稍后会为您发货。"
                    it.data.orders.state == "4" -> tv_order_desc.text = "该订单还未进行评价，请您对此次购买进行评价哟"
                    it.data.orders.state == "3" && it.data.orders.deliveryType != "2" -> tv_order_desc.text = "您的商品已发出，正在配送请稍后。"
                    it.data.orders.state == "3" && it.data.orders.deliveryType == "2" -> tv_order_desc.text = "商品已备货完成，请及时提取。"
                    it.data.orders.state == "60" || it.data.orders.state == "63" -> tv_order_desc.text = "门店已经同意您的退货申请，相关款项稍后会退回至您的微信中，请稍后。"
                    it.data.orders.state == "61" || it.data.orders.state == "62" -> tv_order_desc.text = "您已经进行了退费申请，请等待门店的受理，或拨打门店电话提醒门店处理"
                    it.data.orders.state == "64" -> tv_order_desc.text = "很遗憾您的退费申请未被门店同意，有任何疑问请拨打门店电话进行问询"
                    it.data.orders.state == "2" && it.data.orders.deliveryType == "6" -> tv_order_desc.text = "本订单中商品为特殊商品，承诺7日内发货/送货或到店自提。如有任何疑问请咨询客服！"
                    else -> tv_order_desc.text = ""
                }
                when {
                    // deliveryType "1" shows the receiving address block, "2" shows the map and
                    // iv_center, and any other type hides all three.
                    it.data.orders.deliveryType == "1" -> {
                        co_receive_address.visibility = View.VISIBLE
                        mapview.visibility = View.GONE
                        iv_center.visibility = View.GONE
                    }
                    it.data.orders.deliveryType == "2" -> {
                        co_receive_address.visibility = View.GONE
                        mapview.visibility = View.VISIBLE
                        iv_center.visibility = View.VISIBLE
                    }
                    else -> {
                        co_receive_address.visibility = View.GONE
                        mapview.visibility = View.GONE
                        iv_center.visibility = View.GONE
                    }
                }
                when {
                    // Sets the bottom action bar per state. Unpaid orders offer pay and cancel.
                    // States "2" and "3" hide tv_delete and show the bar only for deliveryType "1"
                    // or "2" and for "2" respectively. Finished orders show delete, plus tv_help
                    // when returnType is "1". States with no branch here, such as "4" and "9",
                    // leave every one of these views unchanged.
                    it.data.orders.state == "1" -> {
                        ll_order_state?.visibility = View.VISIBLE
                        tv_pay?.visibility = View.VISIBLE
                        tv_cancel?.visibility = View.VISIBLE
                        tv_help?.visibility = View.GONE
                        tv_delete.visibility = View.GONE
                    }
                    it.data.orders.state == "2" -> {
                        tv_delete.visibility = View.GONE
                        when {
                            it.data.orders.deliveryType == "1" -> {
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.VISIBLE
                                tv_help?.visibility = View.GONE
                            }
                            it.data.orders.deliveryType == "2" -> {
                                ll_order_state?.visibility = View.VISIBLE
                                tv_pay?.visibility = View.GONE
                                tv_cancel?.visibility = View.VISIBLE
                                tv_help?.visibility = View.GONE
                            }
                            else -> {
                                ll_order_state?.visibility = View.GONE
                            }
                        }
                    }
                    it.data.orders.state == "3" -> {
                        tv_delete.visibility = View.GONE
                        if (it.data.orders.deliveryType == "2") {
                            ll_order_state?.visibility = View.VISIBLE
                            tv_pay?.visibility = View.GONE
                            tv_cancel?.visibility = View.GONE
                            tv_help?.visibility = View.GONE
                        } else {
                            ll_order_state?.visibility = View.GONE
                        }
                    }
                    it.data.orders.state == "5" -> {
                        tv_delete.visibility = View.VISIBLE
                        ll_order_state?.visibility = View.VISIBLE
                        tv_pay?.visibility = View.GONE
                        tv_cancel?.visibility = View.GONE
                        if (it.data.orders.returnType == "1") {
                            tv_help?.visibility = View.VISIBLE
                        } else {
                            tv_help?.visibility = View.GONE
                        }
                    }
                    // Cancelled, returned and refused orders offer only delete.
                    it.data.orders.state == "7" || it.data.orders.state == "60" || it.data.orders.state == "63" || it.data.orders.state == "64" -> {
                        ll_order_state?.visibility = View.VISIBLE
                        tv_delete.visibility = View.VISIBLE
                        tv_pay?.visibility = View.GONE
                        tv_cancel?.visibility = View.GONE
                        tv_help?.visibility = View.GONE
                    }
                    // Orders whose return is under review hide the whole bar.
                    it.data.orders.state == "61" || it.data.orders.state == "62" -> {
                        ll_order_state?.visibility = View.GONE
                    }
                }
                // lat and lng arrive as strings. If either fails to parse, or the camera move
                // throws, the exception is swallowed and the camera keeps its previous position.
                // The camera is moved even when deliveryType hides the map.
                try {
                    val latLng = LatLng(it.data.orders.lat.toDouble(), it.data.orders.lng.toDouble())
                    val position = CameraPosition(latLng, 19f, 0f, 0f)
                    val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
                    mapview.map.moveCamera(cameraUpdate)
                } catch (e: Exception) {

                }
                tv_name.text = it.data.orders.consigneeName
                tv_remark_info.text = it.data.orders.remake
                tv_phone.text = it.data.orders.consigneeMobile
                // The four address parts are joined with single spaces, so an empty part leaves
                // two adjacent spaces.
                tv_detail_location.text = "${it.data.orders.province} ${it.data.orders.city} ${it.data.orders.district} ${it.data.orders.street}"
                tv_shop_name.text = it.data.orders.stationName
                tv_shop_detail_location.text = it.data.orders.address
                tv_shop_tel.text = it.data.orders.tel
                tv_order_num.text = it.data.orders.orderId
                tv_order_time.text = it.data.orders.createTime
                tv_count.text = "${it.data.orders.skuQuantity}件"
                // Each amount is formatted to two decimals under Locale.US so the separator is
                // always a dot, then split at that dot. The integer part and dot go to one view
                // and the two decimals to the second. For example, "12.5" becomes "12.50" and is
                // shown as "¥ 12." and "50".
                val totalMoney = String.format(Locale.US, "%.2f", it.data.orders.settleAmount.toFloat())
                val totalMoneys = totalMoney.split(".")
                tv_total_money.text = "¥ ${totalMoneys[0]}."
                tv_total_money_sub.text = totalMoneys[1]
                val cutMoney = String.format(Locale.US, "%.2f", it.data.orders.discountAmount.toFloat())
                val cutMoneys = cutMoney.split(".")
                tv_cut_money.text = "¥ ${cutMoneys[0]}."
                tv_cut_money_sub.text = cutMoneys[1]
                val realMoney = String.format(Locale.US, "%.2f", it.data.orders.realTotal.toFloat())
                val realMoneys = realMoney.split(".")
                tv_real_money.text = "¥ ${realMoneys[0]}."
                tv_real_money_sub.text = realMoneys[1]
                // The product rows replace whatever the adapter held before.
                adapter.setNewData(it.data.orders.orderDetail)
            }
            dialog.dismiss()
        })
    }

    /**
     * Wires the action views; each server reply that carries a msg shows it as a toast.
     */
    override fun setListener() {
        super.setListener()
        // Requests a return for this order and closes the screen once any reply arrives, whether
        // or not it succeeded.
        tv_help.setOnClickListener {
            dialog.show()
            val json = gson.toJson(OrderDetailBean(orderId))
            viewModel.commitReturn(json).observe(this, Observer {
                if (it != null) {
                    it.msg?.let { msg -> ToastUtils.showShort(msg) }
                }
                dialog.dismiss()
                finish()
            })
        }
        // Starts payment through WxManager with only the order id filled in PayBean.
        tv_pay.setOnClickListener {
            WxManager.pay(PayBean(orderId = orderId), this)
        }
        // Asks for confirmation in a dialog inflated from dialog_delete_order with its message
        // replaced; only the confirm button sends the cancel request.
        tv_cancel.setOnClickListener {
            var alert: AlertDialog? = null
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_order, null, false)
            dialogView.tv_message.text = "确定取消吗?"
            // alert is a captured var, so either button can dismiss it and then clear it, which
            // makes a later dismiss through these listeners a no-op.
            alert = MaterialAlertDialogBuilder(this).setView(dialogView).show()
            dialogView.tv_sure.setOnClickListener {
                alert?.dismiss()
                alert = null
                dialog.show()
                viewModel.cancelOrder(gson.toJson(OrderDetailBean(orderId))).observe(this, Observer {
                    dialog.dismiss()
                    if (it != null) {
                        it.msg?.let { msg -> ToastUtils.showShort(msg) }
                    }
                    // On success the screen closes. When it was opened with isWx, it first starts
                    // MainActivity and posts 2 to JumpHomeManager.jumpTo, the same path the
                    // toolbar back button takes. A failed cancel keeps the screen open.
                    if (it != null && it.code == "0000") {
                        if (isFromWx) {
                            startActivity(Intent(this, MainActivity::class.java))
                            JumpHomeManager.jumpTo.postValue(2)
                        }
                        finish()
                    }
                })
            }
            dialogView.tv_cancel.setOnClickListener {
                alert?.dismiss()
                alert = null
            }

        }
        // Copies whatever tv_order_num shows, which is the orderId from the last detail reply.
        rl_copy.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = tv_order_num.text
            ToastUtils.showShort("复制成功")
        }
        // Back leaves through MainActivity when the screen was opened with isWx; otherwise it only
        // finishes.
        toolbar.setOnBackClickListener {
            if (isFromWx){
                startActivity(Intent(this,MainActivity::class.java))
                JumpHomeManager.jumpTo.postValue(2)
            }
            finish()
        }
        // Dials the number shown in tv_shop_tel directly with ACTION_CALL, which needs the
        // CALL_PHONE permission at run time.
        iv_call.setOnClickListener {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:${tv_shop_tel.text}")
            intent.data = data
            // Without the permission, this tap only requests it, with request code 1, and starts
            // no call.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
            }
        }
        // Uses the same confirmation dialog as cancel, but keeps the layout's own message text and
        // shows no progress dialog while the request runs.
        tv_delete.setOnClickListener {
            var alert: AlertDialog? = null
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_order, null, false)
            alert = MaterialAlertDialogBuilder(this).setView(dialogView).show()
            dialogView.tv_cancel.setOnClickListener {
                alert?.dismiss()
                alert = null
            }
            dialogView.tv_sure.setOnClickListener {
                alert?.dismiss()
                alert = null
                viewModel.deleteOrder(gson.toJson(OrderDetailBean(orderId))).observe(this, Observer {
                    if (it != null) {
                        it.msg?.let { msg -> ToastUtils.showShort(msg) }
                    }
                    // Only a "0000" reply closes the screen; any other reply keeps it open after
                    // the toast.
                    if (it != null && it.code == "0000") {
                        finish()
                    }
                })
            }
        }
    }

}
