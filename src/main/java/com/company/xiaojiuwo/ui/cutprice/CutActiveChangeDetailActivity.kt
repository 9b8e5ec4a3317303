package com.company.xiaojiuwo.ui.cutprice

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CommModel
import com.company.xiaojiuwo.manager.wx.PayBean
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_cut_active_change_detail.*
import java.util.concurrent.TimeUnit

/**
 * 砍价详情. Started with "activityId" and "skuId" it previews the activity before joining; started
 * with "orderId" (and "userId" when a friend's bargain comes from WeChat) it shows that order.
 */
class CutActiveChangeDetailActivity : BaseActivity() {

    val viewModel by lazy(CutPriceViewModelFactory)
    val picAdapter by lazy(CutDetailPicAdapterFactory)
    val moneyAdapter by lazy(CutPriceMoneyAdapterFactory)

    // Left button: 0 join, 1 invite friends, 3 help cut. Right button: 2 buy now, 4 join, 5 my order.
    var leftTag = -1
    var rightTag = -1
    var activityId = ""
    var skuId = ""
    var orderId = ""
    // The sharer's user id when opened from WeChat; whose order it is comes back as isUserId.
    var userId: String? = null
    // "1" once the current price has reached the floor price.
    var currentState = ""
    // The current user's own order in the same activity, if any.
    var helpOrderIdString: String? = null
    // Countdown to the activity's end in the preview.
    var activityCountDown: Disposable? = null
    // Countdown to the order's expiration.
    var orderCountDown: Disposable? = null

    override fun setContentView(): Int {
        return R.layout.activity_cut_active_change_detail
    }

    override fun init() {
        activityId = intent.getStringExtra("activityId").orEmpty()
        skuId = intent.getStringExtra("skuId").orEmpty()
        orderId = intent.getStringExtra("orderId").orEmpty()
        userId = intent.getStringExtra("userId")

        rc_pic.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_pic.isNestedScrollingEnabled = false
        rc_pic.adapter = picAdapter
        rc_help.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_help.isNestedScrollingEnabled = false
        rc_help.adapter = moneyAdapter

        // Without an order there is only the activity to preview.
        if (orderId.isEmpty()) getCutDetail() else getCutOrderDetail()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        tv_invent_or_cut.setOnClickListener(CutActiveChangeLeftListener(this))
        tv_buy.setOnClickListener(CutActiveChangeRightListener(this))
    }

    private fun getCutDetail() {
        dialog.show()
        viewModel.cutDetailInfo(gson.toJson(CutDetailBean(activityId, skuId))).observe(this, Observer {
            if (it != null && it.code == "0000") {
                val data = it.data
                Glide.with(this).load(HOST + data.commActivityPhoto).into(iv_product)
                tv_title.text = data.commActivityName
                tv_price.text = "¥" + data.unitPrice
                tv_old_price.text = ""
                tv_floor_price.text = "最低可砍至¥" + data.floorPrice
                tv_cut_info.text = "活动时间:" + data.beginTime + " ~ " + data.endTime
                tv_help_title.visibility = View.GONE
                showPics(listOf(data.detailsPhoto1, data.detailsPhoto2, data.detailsPhoto3, data.detailsPhoto4, data.detailsPhoto5))
                val end = TimeUtils.stringToTime(data.endTime)
                activityCountDown = countDown(end) { time ->
                    val t = TimeUtils.timeLimitHasDay(time)
                    "距活动结束 " + t[0] + "天 " + String.format("%02d:%02d:%02d", t[1], t[2], t[3])
                }
                setButton(tv_invent_or_cut, "发起砍价", true)
                leftTag = 0
                setButton(tv_buy, "立即购买", true)
                rightTag = 4
            }
            dialog.dismiss()
        })
    }

    fun getCutOrderDetail() {
        dialog.show()
        viewModel.cutOrderDetail(gson.toJson(CutOrderDetailBean(orderId))).observe(this, Observer {
            if (it != null && it.code == "0000") {
                val comm = it.data.commModel
                activityId = comm.activityId
                skuId = comm.skuId
                helpOrderIdString = it.data.helpOrderId
                showOrder(comm)
                if (it.data.isUserId == "1") {
                    // My own bargain: invite while it runs, buy while it runs or waits for payment.
                    leftTag = 1
                    setButton(tv_invent_or_cut, "邀请好友砍价", comm.state == "1")
                    rightTag = 2
                    setButton(tv_buy, if (comm.state == "1") "立即购买" else "去支付", comm.state == "1" || comm.state == "2")
                } else {
                    // A friend's bargain: each user helps once, and only while it runs.
                    leftTag = 3
                    setButton(tv_invent_or_cut, "帮TA砍一刀", true)
                    // helpTimes counts this user's cuts on the order.
                    if (comm.state != "1" || it.data.helpTimes != "0") {
                        tv_invent_or_cut.text = if (comm.state != "1") "砍价已结束" else "已帮砍"
                        tv_invent_or_cut.isClickable = false
                        tv_invent_or_cut.setBackgroundResource(R.mipmap.canot_cut)
                    }
                    if (helpOrderIdString.isNullOrEmpty()) {
                        rightTag = 4
                        setButton(tv_buy, "我也要参加", true)
                    } else {
                        rightTag = 5
                        setButton(tv_buy, "查看我的砍价", true)
                    }
                }
            }
            dialog.dismiss()
        })
    }

    private fun showOrder(comm: CommModel) {
        Glide.with(this).load(HOST + comm.imageUrl).into(iv_product)
        tv_title.text = comm.itemTitle
        tv_price.text = "当前价¥" + comm.realTimePrice
        tv_old_price.text = "原价¥" + comm.unitPrice
        tv_floor_price.text = "底价¥" + comm.floorPrice
        val unitPrice = comm.unitPrice.toDouble()
        val realTimePrice = comm.realTimePrice.toDouble()
        val floorPrice = comm.floorPrice.toDouble()
        // For example unit 100, now 80, floor 50 shows 已砍¥20.00，还差¥30.00.
        tv_cut_info.text = "已砍¥" + String.format("%.2f", unitPrice - realTimePrice) +
                "，还差¥" + String.format("%.2f", realTimePrice - floorPrice) + "砍到底价"
        currentState = if (realTimePrice <= floorPrice) "1" else "0"
        tv_help_title.visibility = View.VISIBLE
        tv_help_title.text = "好友助力(" + comm.activityHelpRecordList.size + ")"
        moneyAdapter.setNewData(comm.activityHelpRecordList)
        showPics(listOf(comm.detailsPhoto1, comm.detailsPhoto2, comm.detailsPhoto3, comm.detailsPhoto4, comm.detailsPhoto5))
        // Only a running bargain counts down; the other states show their name.
        when (comm.state) {
            "1" -> {
                orderCountDown = countDown(comm.expirationTime) { time ->
                    val t = TimeUtils.cutTimeLimit(time)
                    "剩余 " + String.format("%02d:%02d:%02d", t[0], t[1], t[2]) + " 结束"
                }
            }
            "2" -> tv_count_down.text = "待付款"
            "3" -> tv_count_down.text = "待使用"
            "4" -> tv_count_down.text = "已使用"
            else -> tv_count_down.text = "砍价已结束"
        }
    }

    private fun showPics(photos: List<String?>) {
        picAdapter.setNewData(photos.filterNot { it.isNullOrEmpty() }.map { HOST + it })
    }

    // Sets a bottom button's text, shows or hides it, and makes it clickable again with its normal
    // background (a help cut may have left it with canot_cut).
    private fun setButton(button: TextView, text: String, visible: Boolean) {
        button.text = text
        button.isClickable = true
        button.setBackgroundColor(resources.getColor(if (button.id == R.id.tv_buy) R.color.color_f49525 else R.color.color_0085f6))
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Shows the time left until end (epoch milliseconds) now and then once a second until it is up.
    private fun countDown(end: Long, format: (Long) -> String): Disposable {
        val left = end - System.currentTimeMillis()
        tv_count_down.text = if (left > 0) format(left) else "已结束"
        return Observable.interval(1, TimeUnit.SECONDS)
            .take(maxOf(0L, (left + 999) / 1000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val time = end - System.currentTimeMillis()
                tv_count_down.text = if (time > 0) format(time) else "已结束"
            }
    }

    fun toPay() {
        WxManager.pay(PayBean(orderId = orderId), this)
    }

    // Gives the type followed by the current time in milliseconds, unique per share.
    fun buildTransaction(type: String?) =
        if (type == null) System.currentTimeMillis().toString()
        else type + System.currentTimeMillis()

    override fun onDestroy() {
        super.onDestroy()
        activityCountDown?.dispose()
        orderCountDown?.dispose()
    }

    companion object {
        const val HOST = "http://mall.store.example/"
    }
}
