/*
 * Shows the user's orders as a tabbed, paged, pull-to-refresh list and lets them act on single
 * orders. The tab position indexes states, which sets data.state. data is the one request object
 * that getData serializes to JSON for every list load. Tab changes, refresh and onResume set
 * pageNo back to 1, and load-more raises it until totalPage is reached. Row buttons open tracking,
 * submit a return, start payment, or confirm delete or cancel in a dialog. Each of those changes
 * removes the row in place when the reply code is "0000".
 */
package com.company.xiaojiuwo.ui.order

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.OrderAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.wx.PayBean
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseActivity() {
    val adapter by lazy { OrderAdapter() }
    val viewModel by lazy { OrderViewModel() }
    // Order must match the tabs added in init, because a tab position and the "selectPosition"
    // extra are both used as indexes here. For example, position 1 is the second tab and maps to
    // "unpaid".
    val states = arrayListOf("all","unpaid","waitshipments","unconfirmed","completed","returnOrder","canceled")
    // Mutated in place and reused as the body of every list request, so state and pageNo always
    // describe the next or most recent load.
    var data = OrderBean()
    // Taken from the latest successful reply. It stays 0 until a reply arrives, so a load-more
    // before then stops immediately.
    var totalPage=0
    var currentSelectPosition=0

    override fun init() {
        rc_order.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rc_order.adapter = adapter
        // An extra outside 0..6 makes states[currentSelectPosition] throw below.
        currentSelectPosition = intent.getIntExtra("selectPosition", 0)
        order_tab.addTab(order_tab.newTab().setText("全部订单"))
        order_tab.addTab(order_tab.newTab().setText("待付款"))
        order_tab.addTab(order_tab.newTab().setText("待发货"))
        order_tab.addTab(order_tab.newTab().setText("待收货"))
        order_tab.addTab(order_tab.newTab().setText("已完成"))
        order_tab.addTab(order_tab.newTab().setText("售后/退款"))
        order_tab.addTab(order_tab.newTab().setText("已取消"))
        // Selecting position 0 fires no onTabSelected, because the first tab added is already
        // selected. Another position can trigger the listener's clear-and-reload if setListener
        // has registered it by then.
        order_tab.postDelayed({
            order_tab.getTabAt(currentSelectPosition)?.select()
        }, 100)
        // Set now rather than waiting for the delayed tab selection, so the first load in onResume
        // already asks for the chosen state.
        data.state = states[currentSelectPosition]
    }

    // Reloads every time the screen returns to the foreground, e.g. after detail, tracking or
    // payment screens, from the first page (a later page would be appended again).
    override fun onResume() {
        super.onResume()
        data.pageNo = 1
        getData()
    }

    override fun setContentView() = R.layout.activity_order

    override fun setListener() {
        super.setListener()

        order_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Old rows are cleared before the request, so the previous tab's orders are not
                // shown while the new ones load.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                // Throws if the tab is null.
                data.state = states[tab?.position!!]
                data.pageNo = 1
                getData()
            }
        })

        order_refresh.setOnRefreshListener {
            data.pageNo = 1
            getData()
        }

        order_refresh.setOnLoadMoreListener {
            // Example: with totalPage 3, pageNo 3 ends paging, while pageNo 2 becomes 3 and
            // fetches that page.
            if (data.pageNo>=totalPage){
                order_refresh.finishLoadMoreWithNoMoreData()
            }else{
                data.pageNo++
                getData()
            }
        }
        toolbar.setOnBackClickListener { finish() }
        //设置列表点击事件，进入订单详情
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    this, OrderDetailActivity::class.java
                ).putExtra("orderId", adapter.data[position].orderId)
            )
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_check_num -> {                        //查看快递
                    App.orderList.add(this)
                    startActivity(
                        Intent(
                            this,
                            CheckReceiveNumActivity::class.java
                        ).putExtra("orderId", adapter.data[position].orderId)
                    )
                }
                R.id.tv_check_logi -> {
                    //提交退货退款
                    val orderBean = OrderDetailBean(
                        adapter.data[position].orderId
                    )
                    // The row is dropped only on a "0000" code; the message is toasted either way.
                    viewModel.commitReturn(gson.toJson(orderBean)).observe(this, Observer {
                        it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                        if (it?.code == "0000") {
                            // position is the index captured at click time. It is removed
                            // directly, and notifyDataSetChanged then redraws the whole list.
                            adapter.data.removeAt(position)
                            if (adapter.data.size == 0) {
                                adapter.setEmptyView(
                                    EmptyView(this).setImage(R.mipmap.empty_order)
                                        .setEmptyText("暂无订单信息")
                                )
                            }
                            adapter.notifyDataSetChanged()
                        }
                        // dialog is dismissed on every reply, success or not.
                        dialog.dismiss()
                    })
                }
                R.id.tv_to_pay -> {              //支付

                    // Only the orderId is sent. The list is reloaded by onResume when this screen
                    // returns to the foreground.
                    WxManager.pay(
                        PayBean(orderId = adapter.data[position].orderId),
                        this
                    )
                }
                R.id.im_select -> {//删除订单
                    val rootView =
                        LayoutInflater.from(this).inflate(R.layout.dialog_delete_order, null, false)
                    // Declared before it is assigned so both button lambdas can reach it. Setting
                    // it to null makes only the first tap dismiss the dialog.
                    var deleteDialog: AlertDialog? = null
                    deleteDialog = MaterialAlertDialogBuilder(this).setView(rootView).show()
                    rootView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                        deleteDialog?.let {
                            it.dismiss()
                            deleteDialog = null
                        }
                        // Built after the dialog is closed. The same position is read from
                        // adapter.data, so the list must not have changed since the row was
                        // tapped.
                        val orderBean = OrderDetailBean(
                             adapter.data[position].orderId
                        )
                        // The server message is toasted whatever the code is. The row is removed
                        // and the empty view set only on "0000".
                        viewModel.deleteOrder(gson.toJson(orderBean)).observe(this, Observer {
                            it?.let {
                                it.msg?.let { msg -> ToastUtils.showShort(msg) }
                            }
                            if (it?.code=="0000"){
                                adapter.data.removeAt(position)
                                if (adapter.data.size == 0) {
                                    adapter.setEmptyView(
                                        EmptyView(this).setImage(R.mipmap.empty_order)
                                            .setEmptyText("暂无订单信息")
                                    )
                                }
                                adapter.notifyDataSetChanged()
                            }
                            dialog.dismiss()

                        })

                    }
                    rootView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
                        deleteDialog?.let {
                            it.dismiss()
                            deleteDialog = null
                        }
                    }
                }
                R.id.tv_cancel -> {
                    //取消订单
                    val rootView =
                        LayoutInflater.from(this).inflate(R.layout.dialog_delete_order, null, false)
                    // Reuses the delete dialog layout and only swaps the message text.
                    rootView.findViewById<TextView>(R.id.tv_message).text="确定取消订单吗?"
                    var cancelDialog: AlertDialog? = null
                    cancelDialog = MaterialAlertDialogBuilder(this).setView(rootView).show()
                    rootView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                        cancelDialog?.let {
                            it.dismiss()
                            cancelDialog = null
                        }
                        val orderBean = OrderDetailBean(
                            adapter.data[position].orderId
                        )
                        // Unlike delete and return, no message is toasted here. Only a "0000" code
                        // changes the list.
                        viewModel.cancelOrder(gson.toJson(orderBean)).observe(this, Observer {
                            if (it?.code=="0000"){
                                adapter.data.removeAt(position)
                                if (adapter.data.size == 0) {
                                    adapter.setEmptyView(
                                        EmptyView(this).setImage(R.mipmap.empty_order)
                                            .setEmptyText("暂无订单信息")
                                    )
                                }
                                adapter.notifyDataSetChanged()
                            }
                            dialog.dismiss()

                        })

                    }
                    rootView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
                        cancelDialog?.let {
                            it.dismiss()
                            cancelDialog = null
                        }
                    }
                }
            }
        }

    }
    private fun getData() {
        // Every call observes a new LiveData. The JSON carries whatever state and pageNo data
        // holds at that moment.
        viewModel.orderInfo(gson.toJson(data)).observe(this, Observer {
            if (it != null) {
                if (it.code=="0000"){
                        // Refreshed on every successful page, so a later page can change when
                        // load-more stops.
                        totalPage=it.data.totalPage
                    if (data.pageNo==1) {
                        // Page 1 replaces the rows, and the empty view is set only when that first
                        // page is empty. Later pages are appended.
                        adapter.setNewData(it.data.orders)
                        if (adapter.data.size == 0) {
                            adapter.setEmptyView(
                                EmptyView(this).setImage(R.mipmap.empty_order)
                                    .setEmptyText("暂无订单信息")
                            )
                        }
                    }
                    else adapter.addData(it.data.orders)
                }
            }
            // A failed load-more goes back to the last page loaded, so the next one asks again.
            if (it?.code != "0000" && data.pageNo > 1) data.pageNo--
            // The refresh and load-more indicators are finished on every response, failed ones
            // included.
            dialog.dismiss()
            order_refresh.finishRefresh()
            order_refresh.finishLoadMore()
        })
    }
}
