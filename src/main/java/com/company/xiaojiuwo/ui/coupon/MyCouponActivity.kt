/*
 * Shows the user's coupons as a paged list, with one tab per coupon status. init sets up the list
 * and tabs, selects the tab index passed in the intent, and loads the first page. Tab selection,
 * pull-to-refresh and load-more each reset or advance the page number in the shared request object
 * `data`, then call getData. getData sets the coupon type from the current tab and requests the
 * page through the view model. A response for page 0 replaces the list; any later page is
 * appended.
 */
package com.company.xiaojiuwo.ui.coupon

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCouponAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_coupon.*

class MyCouponActivity:BaseActivity() {
    // Index into tabData, taken from the intent extra "selectPosition" and updated on each tab
    // selection.
    var currentTabPosition = 0
    var totalPage = 0
    val viewModel by lazy { CouponListViewModel() }
    // Each pair is a tab title and the couponType sent for it. The list index must equal the tab
    // index, because getData looks the type up by tab position.
    val tabData = arrayListOf<Pair<String,Int>>(
            Pair("全部",4),
            Pair("未使用",0),
            Pair("已使用",1),
            Pair("已过期",2),
            Pair("已作废",3)
    )
    val  adapter by lazy {
        MyCouponAdapter()
    }
    // One request object is reused for every call, and pageNo and couponType are changed in place.
    var data = MyCouponBean(couponType = 4)
    override fun init() {

        rc_coupon.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rc_coupon.adapter = adapter

        tabData.forEach {
            tab.addTab(tab.newTab().setText(it.first))
        }

        currentTabPosition = intent.getIntExtra("selectPosition",0)
        //根据position选中tab
        tab.selectTab(tab.getTabAt(currentTabPosition))

        // The loading dialog is dismissed in getData's observer once a response arrives.
        dialog.show()
        getData()
    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            finish()
        }
        tab.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tabItem: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tabItem: TabLayout.Tab?) {
            }

            override fun onTabSelected(tabItem: TabLayout.Tab?) {
                currentTabPosition = tabItem?.position!!
                // Clears the previous tab's coupons right away, so they are not shown while the
                // new tab loads.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                data.pageNo = 0
                getData()
            }
        })

        refresh.setOnRefreshListener {
            data.pageNo = 0
            getData()
        }
        // pageNo starts at 0. For example, with totalPage 3, pages up to 3 are requested, and the
        // next pull at pageNo 3 ends loading.
        refresh.setOnLoadMoreListener {
            // totalPage is total_page from the latest response.
            if (data.pageNo >= totalPage){
                refresh.finishLoadMoreWithNoMoreData()
            }else{
                data.pageNo += 1
                getData()
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.status -> {
                    JumpHomeManager.jumpTo.postValue(0)
                    finish()
                }
            }
        }
    }
    private fun getData(){
        data.couponType = tabData[currentTabPosition].second
        // Records which page and type were requested, so the observer can recognise a stale
        // answer.
        val asked = data.pageNo to data.couponType
        viewModel.myCouponList(data).observe(this, Observer {
            // An answer to a page or tab asked for before a refresh or tab switch is dropped.
            if (asked != data.pageNo to data.couponType) return@Observer
            // On a null response or a ret other than 1, the list is left unchanged but the
            // indicators below are still closed.
            if (it != null && it.ret == 1){
                totalPage = it.data.total_page
                // Page 0 replaces the list and shows the empty view if nothing came back.
                if (data.pageNo == 0){
                    adapter.setNewData(it.data.coupons)
                    if (adapter.data.size == 0){
                        adapter.emptyView = EmptyView(this).setEmptyText("暂无此类优惠券").setImage(R.mipmap.no_coupon)
                    }
                }else{
                    adapter.addData(it.data.coupons)
                }
            }
            // Both finish calls run whichever action started the request.
            refresh.finishLoadMore()
            refresh.finishRefresh()
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_coupon
    }
}
