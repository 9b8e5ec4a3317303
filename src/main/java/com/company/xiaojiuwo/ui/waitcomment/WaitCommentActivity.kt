/*
 * Shows a two-tab comment screen. The first tab lists items still awaiting a comment and the
 * second lists comments already made, both drawn into one RecyclerView by swapping its adapter. A
 * single shared WaitCommentBean carries the page number for whichever tab is shown. Every tab
 * switch, pull-to-refresh and resume resets it to 1 before fetching, and load-more increments it.
 * Each fetch observes LiveData from WaitCommentModel, where page 1 replaces the adapter's rows and
 * later pages append to them.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.HasCommentAdapter
import com.company.xiaojiuwo.adapter.WaitCommentAdapter
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_wait_comment.*

class WaitCommentActivity : BaseActivity() {

    // Index of the selected tab, 0 for awaiting comment and 1 for already commented; every
    // listener uses it to pick the fetch and the adapter.
    var currentPosition = 0

    // Holds totalPage or count from the last successful response of the shown tab; load-more stops
    // once the loaded row count reaches it.
    var totalPage = 0

    // Request parameters shared by both tabs; only pageNo changes here, so switching tabs always
    // restarts at page 1.
    var data = WaitCommentBean()

    val adapter by lazy { WaitCommentAdapter() }

    val hasAdapter by lazy { HasCommentAdapter() }

    val viewModel: WaitCommentModel by lazy {
        WaitCommentModel()
    }

    // Tab order matters: position 0 becomes the awaiting list and position 1 the commented list,
    // matching the currentPosition checks. The awaiting adapter is attached first because
    // currentPosition starts at 0.
    override fun init() {
        tablayout.addTab(tablayout.newTab().setText("待评价"))
        tablayout.addTab(tablayout.newTab().setText("已评价"))
        rc_comment.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_comment.adapter = adapter
    }

    // The shown tab's list is reloaded from its first page on every resume, behind the dialog, so
    // that returning from another screen shows current data.
    override fun onResume() {
        super.onResume()
        dialog.show()
        data.pageNo = 1
        if (currentPosition == 0) getWaitData() else getOverEvaluateList()
    }

    override fun setListener() {
        super.setListener()
        tablayout.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // The tab is forced non-null, and the page is reset before fetching so the newly
                // shown tab starts from its first page.
                currentPosition = tab!!.position
                data.pageNo = 1
                if (currentPosition == 0) {
                    rc_comment.adapter = adapter
                    getWaitData()
                } else {
                    rc_comment.adapter = hasAdapter
                    getOverEvaluateList()
                }
            }
        })

        toolbar.setOnBackClickListener { finish() }

        refresh_comment.setOnRefreshListener {
            data.pageNo = 1
            if (currentPosition == 0) {
                getWaitData()
            } else {
                getOverEvaluateList()
            }

        }

        refresh_comment.setOnLoadMoreListener {
            // Rows loaded in the visible adapter are compared with totalPage. For example, with 25
            // and 20 rows loaded the next page is requested, while with 30 rows the footer shows
            // no more data.
            val loadedSize = if (currentPosition == 0) adapter.data.size else hasAdapter.data.size
            if (loadedSize >= totalPage) {
                refresh_comment.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // pageNo is raised before the request because the observer reads it to decide between
            // appending and replacing.
            data.pageNo += 1
            if (currentPosition == 0) {
                getWaitData()
            } else {
                getOverEvaluateList()
            }
        }

        // Tapping an awaiting row opens the product detail for its commodityId.
        adapter.setOnItemClickListener { _, _, i ->
            startActivity(
                Intent(
                    this,
                    ProductDetailActivity::class.java
                ).putExtra("commodityId", adapter.data[i].commodityId)
            )
        }
        // Only the tv_add_comment child is handled; it passes the order and product fields that
        // ToAddCommentActivity reads.
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.tv_add_comment -> {
                    startActivity(
                        Intent(this, ToAddCommentActivity::class.java)
                            .putExtra("orderId", adapter.data[i].orderId)
                            .putExtra("spec", adapter.data[i].spec)
                            .putExtra(
                                "commodityName",
                                adapter.data[i].commodityName
                            )
                            .putExtra(
                                "commodityId",
                                adapter.data[i].commodityId
                            )
                            .putExtra(
                                "commodityPhoto",
                                adapter.data[i].commodityPhoto
                            )
                    )
                }
            }
        }
        // Tapping a commented row opens its detail by evaluate id.
        hasAdapter.setOnItemClickListener { _, _, i ->
            startActivity(
                Intent(
                    this,
                    CommentDetailActivity::class.java
                ).putExtra("evaluateId", hasAdapter.data[i].id)
            )
        }
    }

    // The bean is sent as a JSON string. On code "0000", page 1 replaces the list and shows an
    // empty view if it has no rows, while later pages are appended. The refresh and load-more
    // indicators and the dialog are closed on every emitted value, including null or other codes,
    // so a failed page does not leave the list spinning.
    private fun getWaitData() {
        viewModel.waitComment(gson.toJson(data)).observe(
            this,
            Observer { t ->
                if (t != null) {
                    if (t.code == "0000") {
                        totalPage = t.data.totalPage
                        if (data.pageNo == 1) {
                            adapter.setNewData(t.data.commList)
                            if (adapter.data.size == 0) {
                                adapter.setEmptyView(
                                    EmptyView(this).setEmptyText("暂无评论内容哦~").setImage(R.mipmap.no_filter_good)
                                )
                            }
                        } else {
                            adapter.addData(t.data.commList)
                        }
                    }
                }
                refresh_comment.finishLoadMore()
                refresh_comment.finishRefresh()
                dialog.dismiss()
            })
    }

    override fun setContentView(): Int {
        return R.layout.activity_wait_comment
    }

    // Follows the same flow as getWaitData, but passes the bean as an object, takes the total from
    // count and reads rows from evaluateList.
    private fun getOverEvaluateList() {
        viewModel.overEvaluateList(data).observe(
            this,
            Observer { t ->
                if (t != null) {
                    if (t.code == "0000") {
                        totalPage = t.data.count
                        if (data.pageNo == 1) {
                            hasAdapter.setNewData(t.data.evaluateList)
                            if (hasAdapter.data.size == 0) {
                                hasAdapter.setEmptyView(
                                    EmptyView(this).setEmptyText("暂无评论内容哦~")
                                        .setImage(R.mipmap.no_filter_good)
                                )
                            }
                        } else {
                            hasAdapter.addData(t.data.evaluateList)
                        }
                    }
                }
                refresh_comment.finishLoadMore()
                refresh_comment.finishRefresh()
                dialog.dismiss()
            })
    }


}
