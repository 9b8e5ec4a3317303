/*
 * Shows the user's cut-price orders in four tabs, in a list with pull-to-refresh and load-more. A
 * single CutPriceBean, data, is shared by every request. Selecting a tab sets its state to the tab
 * position plus one, refresh resets pageNo to 1, and load-more raises it. getData serializes that
 * bean to JSON and observes the list from CutPriceViewModel. On code "0000" it replaces the
 * adapter items for page 1 and appends them for later pages. Tapping an item opens
 * CutActiveChangeDetailActivity with the item's orderId.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutPriceAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_cut_price.*

/**
 * 砍价列表
 */
class CutPriceActivity : BaseActivity() {

    val adapter by lazy { CutPriceAdapter() }
    // Built with its constructor rather than through ViewModelProvider, so it is not kept across
    // configuration changes.
    val viewModel by lazy { CutPriceViewModel() }
    var data = CutPriceBean()
    // Page count from the last successful response; load-more stops once pageNo reaches it.
    var totalPage = 0
    override fun init() {
        rc_cut.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_cut.adapter = adapter
        cut_tab.addTab(cut_tab.newTab().setText("已参加"))
        cut_tab.addTab(cut_tab.newTab().setText("待付款"))
        cut_tab.addTab(cut_tab.newTab().setText("待使用"))
        cut_tab.addTab(cut_tab.newTab().setText("已使用"))
        cut_tab.selectTab(cut_tab.getTabAt(0))
        // State 1 matches the first tab, following the position-plus-one rule used in the tab
        // listener.
        data.state = 1
        dialog.show()
        getData()


    }

    private fun getData() {
        viewModel.activityHelpActivityList(gson.toJson(data))
            .observe(this, Observer {
                it?.run {
                    if (it.code=="0000"){
                        this@CutPriceActivity.totalPage = it.data.totalPage
                        // Page 1, for example after a refresh or a tab change, replaces the list;
                        // later pages are appended.
                        if (this@CutPriceActivity.data.pageNo == 1) {
                            adapter.setNewData(it.data.orders)
                            // The empty view is only set when page 1 brings back no orders.
                            if (adapter.data.size == 0)
                                adapter.emptyView = EmptyView(this@CutPriceActivity).setImage(R.mipmap.empty_order)
                                    .setEmptyText("暂无订单信息")
                        } else {
                            adapter.addData(it.data.orders)
                        }
                    }

                }
                // A failed load-more goes back to the last page loaded, so the next one asks again.
                if (it?.code != "0000" && data.pageNo > 1) data.pageNo--
                cut_refresh.finishLoadMore()
                // Both refresh and load-more are finished whichever one started the request, and
                // whatever the response code.
                cut_refresh.finishRefresh()
                dialog.dismiss()
            })
    }

    override fun setContentView(): Int {
        return R.layout.activity_cut_price
    }

    override fun setListener() {
        super.setListener()
        cut_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // Tab positions 0 to 3 map to states 1 to 4, and a null tab gives state 1. For
                // example, the 待付款 tab at position 1 sends state 2.
                data.state = (tab?.position ?: 0) + 1
                data.pageNo = 1
                getData()
            }
        })
        toolbar.setOnBackClickListener {
            finish()
        }
        cut_refresh.setOnRefreshListener {
            data.pageNo = 1
            getData()
        }
        cut_refresh.setOnLoadMoreListener {
            // With totalPage 3 and pageNo 3, no request is made and the footer shows that there is
            // no more data.
            if (totalPage <= data.pageNo)
                cut_refresh.finishLoadMoreWithNoMoreData()
            else {
                // pageNo is raised before the request and lowered again if the request fails.
                data.pageNo++
                getData()
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val entity = adapter.data[position]
            startActivity(
                Intent(this, CutActiveChangeDetailActivity::class.java)
                    .putExtra("orderId", entity.orderId)
            )
        }
    }

}
