/*
 * Shows one gift order: init reads the gift id from the launching Intent, requests the detail,
 * shows one of three state panels and fills a card grid. The fields orderId, state and giftId are
 * filled from the intent and the detail response, then read by the click listeners, so a click
 * before the response arrives sees their empty defaults. The check-code button opens the code
 * screen directly or first asks the server to create a code through a confirm dialog. The send
 * button posts a blessing and, on success, shares a WeChat mini-program message whose thumbnail
 * comes from a rendered view, then closes.
 */
package com.company.xiaojiuwo.ui.mygift

import android.graphics.Bitmap
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftDetailAdapter
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.WeChatUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import kotlinx.android.synthetic.main.activity_my_gift_detail.*

class MyGiftDetailActivity : BaseActivity() {

    val viewModel by lazy { MyGiftViewModel() }

    val adapter by lazy { MyGiftDetailAdapter() }

    override fun setContentView() = R.layout.activity_my_gift_detail

    // Stays "" until a successful detail response and is passed to the code screen as the
    // "orderId" extra.
    var orderId: String = ""

    // Stays "" until the detail loads, so an early check-code tap takes the confirm-dialog branch.
    var state: String = ""

    var giftId = ""

    override fun init() {
        rc_gift_card.layoutManager = GridLayoutManager(this, 3)
        rc_gift_card.adapter = adapter
        // The "id" extra is required; the !! throws if the Intent lacks it.
        giftId = intent.getStringExtra("id")!!
        // Shown straight away from the Intent, then overwritten by the server's sendCardName on
        // success.
        tv_trans_info.text = intent.getStringExtra("sendCardName")
        val myGiftDetailBean = MyGiftDetailBean(giftId)
        // Dismissed inside the observer whatever the response code, so a failed request still
        // hides it.
        dialog.show()
        viewModel.giftDetail(gson.toJson(myGiftDetailBean)).observe(this) {
            if (it?.code == "0000") {
                orderId = it.data.data.orderId
                tv_trans_info.text = it.data.data.sendCardName
                state = it.data.data.state
                // Any value other than "1", "2" or "3" leaves all three panels as they were.
                when (state) {
                    "1" -> {
                        co_state_1.visibility = View.VISIBLE
                        co_state_2.visibility = View.GONE
                        co_state_3.visibility = View.GONE
                    }

                    "2" -> {
                        co_state_2.visibility = View.VISIBLE
                        co_state_1.visibility = View.GONE
                        co_state_3.visibility = View.GONE
                    }

                    "3" -> {
                        co_state_3.visibility = View.VISIBLE
                        co_state_2.visibility = View.GONE
                        co_state_1.visibility = View.GONE
                    }
                }
                // Fewer than three cards: one column per card, at least one column
                if (it.data.data.orderList.orderDetail.size < 3) {
                    // With 2 cards this gives 2 columns; with 0 cards coerceAtLeast keeps 1, as
                    // GridLayoutManager rejects a span count below 1.
                    rc_gift_card.layoutManager =
                        GridLayoutManager(this, it.data.data.orderList.orderDetail.size.coerceAtLeast(1))
                } else {
                    rc_gift_card.layoutManager = GridLayoutManager(this, 3)
                }
                adapter.setNewData(it.data.data.orderList.orderDetail)
            }
            dialog.dismiss()
        }
    }

    override fun setListener() {
        super.setListener()
        // Only state "2" skips the dialog; every other value, including "", asks the server first.
        tv_check_code.setOnClickListener {
            if (state == "2"){
                startActivity(Intent(this,MyGiftCardCodeActivity::class.java).putExtra("orderId",orderId))
            } else {
                val checkGiftView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_check_gift_code, null, false)
                // Nullable so the cancel button and the response handler can both drop it; both
                // lambdas capture this one variable.
                var confirmDialog: AlertDialog? = MaterialAlertDialogBuilder(this).setView(checkGiftView).show()
                checkGiftView.findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
                    val data = MyGiftCheckCodeBean(giftId)
                    confirmDialog?.show()
                    // Each tap on the confirm button adds another observer. The message is toasted
                    // for any code; only "0000" opens the code screen and closes this activity.
                    viewModel.isCreateCode(gson.toJson(data)).observe(this) { response ->
                        response?.msg?.let { message -> ToastUtils.showShort(message) }
                        // An earlier tap's answer may have dismissed and dropped it already.
                        confirmDialog?.dismiss()
                        confirmDialog?.let {
                            it.dismiss()
                            confirmDialog = null
                        }
                        if (response?.code == "0000") {
                            startActivity(Intent(this, MyGiftCardCodeActivity::class.java).putExtra("orderId", orderId))
                            finish()
                        }
                    }
                }
                // Clearing the shared reference makes later dismiss calls from the response
                // handler no-ops.
                checkGiftView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
                    confirmDialog?.let {
                        it.dismiss()
                        confirmDialog = null
                    }
                }
            }
        }
        tv_check_num_2.setOnClickListener {
            // Runs the check-code listener above, so both views take the same state branch.
            tv_check_code.performClick()
        }
        // The blessing text goes to the server first; the WeChat share happens only if that call
        // returns "0000".
        tv_to_friend.setOnClickListener {
            viewModel.createBlessing(
                gson.toJson(
                    MyGiftBlessingBean(
                        giftId,
                        et_blessing.text.toString()
                    )
                )
            ).observe(this) {
                it?.msg?.let { message -> ToastUtils.showShort(message) }
                if (it?.code == "0000") {
                    val miniProgramObj = WXMiniProgramObject().apply {
                        webpageUrl = "http://www.qq.com"
                        miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                        userName = "YOUR_MINI_PROGRAM_ID"
                        // The query string carries the stored userId, the gift id and the blessing
                        // text exactly as typed.
                        path = "pages/index/index?father_id=${SPUtils.getInstance().getString("userId")}&gift_id=${giftId}&blessing=${et_blessing.text}"
                    }
                    val msg = WXMediaMessage(miniProgramObj).apply {
                        title = "您的好友已赠送您一张礼品卡请注意查收!"
                        description = ""
                    }
                    // Thumbnail is taken from the rendered share card
                    co_desc_share.buildDrawingCache()
                    // Makes a new 300 by 300 bitmap, filtered for smoother scaling, from the
                    // view's drawing cache; it is recycled after the request is sent.
                    val bmp = Bitmap.createScaledBitmap(co_desc_share.drawingCache, 300, 300, true)
                    msg.thumbData = WeChatUtil.bmpToByteArray(bmp, true)
                    val req = SendMessageToWX.Req().apply {
                        // Gives "miniProgram" followed by the current milliseconds, so each
                        // request gets its own tag.
                        transaction = buildTransaction("miniProgram")
                        message = msg
                        // WXSceneSession sends the message to a chat rather than to the timeline.
                        scene = SendMessageToWX.Req.WXSceneSession
                    }
                    // If api is null nothing is sent, yet the activity still finishes.
                    WxManager.api?.sendReq(req)
                    bmp.recycle()
                    finish()
                }
            }
        }
        toolbar.setOnBackClickListener {
            finish()
        }
    }

    // A null type yields the milliseconds string alone.
    private fun buildTransaction(type: String?) =
        if (type == null) System.currentTimeMillis().toString()
        else type + System.currentTimeMillis()

}
