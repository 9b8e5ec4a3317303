/*
 * Shows the user's gift cards in a list with three tabs and paging. The mutable request object
 * `data` is the shared state. Selecting a tab sets its state and resets pageNo, pull-to-refresh
 * resets pageNo, and load-more increments it before calling loadData. loadData sends `data` as
 * JSON and observes the view model's result. Page 1 replaces the list and later pages append,
 * while totalPage from the response decides when load-more stops. Tapping an item's detail view
 * opens the detail screen with that card's fields.
 */
package com.company.xiaojiuwo.ui.mygift

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_gift_card.*

class MyGiftCardActivity : BaseActivity(){
    val viewModel by lazy { MyGiftViewModel() }
    val adapter by lazy { MyGiftAdapter()  }
    // State "1" matches the first tab selected in init, and the tab listener later sets it to
    // position plus one.
    var data=MyGiftBean(state = "1")
    // Stays 0 until the first successful response; load-more compares pageNo against it.
    var totalPage=0
    override fun setContentView(): Int = R.layout.activity_my_gift_card
    override fun init() {
        rc_gift.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rc_gift.adapter=adapter

        gift_tab.addTab(gift_tab.newTab().setText("未使用"))
        gift_tab.addTab(gift_tab.newTab().setText("待取货"))
        gift_tab.addTab(gift_tab.newTab().setText("已使用"))
        gift_tab.selectTab(gift_tab.getTabAt(0))

        // Dismissed at the end of every observer callback, whether the load succeeded or failed.
        dialog.show()
        loadData()
    }

    private fun loadData(){
        // The body is the JSON of `data` at call time, so state and pageNo must be set before each
        // call.
        viewModel.myGiftInfo(gson.toJson(data)).observe(this, Observer {
            // Success needs both a non-null result and code "0000"; anything else goes to the else
            // branch.
            if (it!=null&&it.code=="0000"){
                totalPage=it.data.totalPage
                if (data.pageNo==1){
                    adapter.setNewData(it.data.orders)
                    // Checked after the replacement, so an empty first page hides the count header
                    // and shows the empty view.
                    if (adapter.data.size==0){
                        top_num_info.visibility= View.GONE
                        adapter.setEmptyView(EmptyView(this).setEmptyText("暂无相关礼品卡").setImage(R.mipmap.no_gift_card))
                    }else{
                        top_num_info.visibility= View.VISIBLE
                    }
                }else{
                    // pageNo was already advanced by the load-more listener before this append.
                    adapter.addData(it.data.orders)
                }
            }else{
                // Existing rows stay; only the header is hidden and the empty view set. A failed
                // load-more goes back to the last page loaded, so the next one asks again.
                if (data.pageNo > 1) data.pageNo--
                top_num_info.visibility= View.GONE
                adapter.setEmptyView(EmptyView(this).setEmptyText("暂无相关礼品卡").setImage(R.mipmap.no_gift_card))
            }
            when {
                // States outside "1" to "3" leave the title unchanged.
                data.state=="1" -> tv_card_info.text = "我的礼品卡"
                data.state=="2" -> tv_card_info.text = "待领取的礼品卡"
                data.state=="3" -> tv_card_info.text = "已使用的礼品卡"
            }
            // Counts the rows loaded so far: for example, two full pages of 10 show 20.
            tv_num.text="共${adapter.data.size}张"

            // Both are finished, whichever gesture started the load.
            gift_refresh.finishRefresh()
            gift_refresh.finishLoadMore()
            dialog.dismiss()
        })
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        gift_tab.addOnTabSelectedListener(object : TabLayoutListener(){
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab positions map to states starting at "1"
                data.state=(tab?.position?.plus(1)).toString()
                // Restarting at page 1 makes the result replace the list instead of appending.
                data.pageNo = 1
                loadData()
            }
        })

        gift_refresh.setOnRefreshListener {
            data.pageNo = 1
            loadData()
        }
        gift_refresh.setOnLoadMoreListener {
            // For example, with totalPage 3 and pageNo 3, no request is sent. Before any success,
            // totalPage is 0, so load-more also stops.
            if (data.pageNo>=totalPage){
                gift_refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            data.pageNo+=1
            loadData()
        }

        // position indexes adapter.data directly, and the detail screen reads these extras by
        // their key names.
        adapter.setOnItemChildClickListener { _, itemView, position ->
            if (itemView.id==R.id.tv_check_detail){
                startActivity(Intent(this,MyGiftDetailActivity::class.java)
                    .putExtra("orderId",adapter.data[position].orderId)
                    .putExtra("state",adapter.data[position].state)
                    .putExtra("sendCardName",adapter.data[position].sendCardName)
                    .putExtra("id",adapter.data[position].id)
                )
            }
        }
    }

}
