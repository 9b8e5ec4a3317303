/*
 * Shows a paged list of cut-price activity items in a vertical RecyclerView and opens a detail
 * screen when an item is tapped. One shared CutActiveBean holds the page number. Pull-to-refresh
 * resets it to 0, load-more increments it, and loadData sends it to
 * CutPriceViewModel.activityHelpCommList. Each result replaces the list on page 0, appends on
 * later pages, or steps the page back after a failed later page, then ends both indicators and
 * hides the dialog.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CutActiveAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_cut_active.*

class CutActiveActivity : BaseActivity() {

    // Page count from the last successful response, which load-more compares against data.page.
    var totalPage = 0
    var data: CutActiveBean = CutActiveBean()
    val adapter by lazy {
        CutActiveAdapter()
    }
    val viewModel by lazy {
        CutPriceViewModel()
    }

    override fun init() {
        rc_cut.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_cut.adapter = adapter

        loadData()
    }

    private fun loadData() {
        dialog.show()
        viewModel.activityHelpCommList(data).observe(this, Observer {
            if (it != null && it.ret == 1) {
                totalPage = it.data.total_page
                // Page 0 means a first load or a refresh, so the list is replaced rather than
                // appended, and an empty result also shows the empty view.
                if (data.page == 0) {
                    if (it.data.list.isNotEmpty()) {
                        adapter.setNewData(it.data.list)
                    } else {
                        adapter.setNewData(it.data.list)
                        adapter.setEmptyView(
                            EmptyView(this@CutActiveActivity)
                                .setEmptyText("暂无相关数据")
                                .setImage(R.mipmap.no_filter_good)
                        )
                    }
                } else {
                    adapter.addData(it.data.list)
                }
            } else if (data.page > 0) {
                // A failed load-more goes back to the last page loaded, so the next one asks again.
                data.page--
            }
            // Both finish calls run on every result, so whichever gesture started the load stops
            // its indicator.
            refresh_cut.finishRefresh()
            refresh_cut.finishLoadMore()
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int = R.layout.activity_cut_active

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        refresh_cut.setOnRefreshListener {
            data.page = 0
            loadData()
        }

        refresh_cut.setOnLoadMoreListener {
            // The page number only advances while it is below totalPage, and totalPage stays 0
            // until a load succeeds. A failed load takes the page back.
            if (data.page >= totalPage) {
                refresh_cut.finishLoadMoreWithNoMoreData()
            } else {
                data.page++
                loadData()
            }
        }

        // The tapped item's activityId and commId are passed as the "activityId" and "skuId"
        // extras.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, CutActiveChangeDetailActivity::class.java).putExtra("activityId", adapter.data[position].activityId).putExtra("skuId", adapter.data[position].commId))
        }
    }
}
