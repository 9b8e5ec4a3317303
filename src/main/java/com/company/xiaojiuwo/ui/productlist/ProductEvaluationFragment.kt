/*
 * Shows a paged list of evaluations for one product. The id comes from arguments and changes
 * whenever ProductDetailManager.commodityId posts a non-empty value. Pull-to-refresh and id
 * changes reset to page 1, and load-more advances pageNo. All requests go through loadEvaluations,
 * which replaces or appends rows depending on the page.
 */
package com.company.xiaojiuwo.ui.productlist

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductEvaluationAdapter
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.views.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

private const val ARG_COMMODITY_ID = "commodityId"

/**
 * Use the [ProductEvaluationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProductEvaluationFragment : BaseFragment() {

    private var commodityId: String? = null
    /**
     * Holds data.count from the last successful response; load-more stops once pageNo reaches this
     * number.
     */
    var totalCount = 0
    val viewModel: ProductViewModel by lazy {
        ProductViewModel()
    }
    val adapter: ProductEvaluationAdapter by lazy { ProductEvaluationAdapter() }
    /**
     * Carries the request state (commodityId, pageNo, pageSize) that is shared by every load path.
     */
    var data: EvaluateListEntity = EvaluateListEntity("")
    override fun getLayoutId(): Int {
        return R.layout.fragment_product_evaluation
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param commodityId Commodity id.
         * @return A new instance of fragment ProductEvaluationFragment.
         */
        @JvmStatic
        fun newInstance(commodityId: String) =
                ProductEvaluationFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_COMMODITY_ID, commodityId)
                    }
                }
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.rc_evaluation).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_evaluation).adapter = adapter
        arguments?.let{
            commodityId = it.getString(ARG_COMMODITY_ID)
        }
        // A missing argument becomes the string "null" through Kotlin's toString on null.
        data.commodityId = commodityId.toString()
        //商品详情
        ProductDetailManager.commodityId.observe(this, Observer {
            // An empty id is ignored, so the current list stays.
            if(it.isNotEmpty()){
                data.commodityId = it
                data.pageNo = 1
                loadEvaluations()
            }
        })

        loadEvaluations()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            data.pageNo = 1
            loadEvaluations()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            if(data.pageNo>=totalCount){
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // The page advances before the request and goes back if it fails.
            data.pageNo++
            loadEvaluations()
        }
    }

    /**
     * 评论列表
     */
    private fun loadEvaluations(){
        // Each call observes a new LiveData. Page 1 replaces the rows and shows the empty view
        // when none came back; later pages are appended.
        viewModel.evaluateList(data.commodityId,data.pageNo,data.pageSize).observe(this, Observer {
            if(it!=null && it.code == "0000"){
                totalCount = it.data.count
                //清楚列表，并且重新赋值
                if(data.pageNo==1){
                    adapter.setNewData(it.data.evaluateList)
                    if(adapter.data.size==0)adapter.emptyView = EmptyView(requireContext()).setEmptyText("暂无评论内容哦~").setImage(R.mipmap.no_filter_good)
                }else{
                    adapter.addData(it.data.evaluateList)
                }
            } else if (data.pageNo > 1) data.pageNo--
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            dialog.dismiss()
        })

    }

}
