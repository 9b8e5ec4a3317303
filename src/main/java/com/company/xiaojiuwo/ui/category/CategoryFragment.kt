/*
 * Shows a two-level product category browser: a tab row of first-level classifies, a left list of
 * second-level classifies headed by an "全部" row, and a right grid of products. Loading runs as a
 * chain: a tab id goes to secondClassifyList(), which calls listData(), and each step observes a
 * view-model LiveData before starting the next. The shared `product` object carries the classify
 * ids, sort flags, label filter and page number, and listData() serializes all of it with Gson on
 * each call. The stock, price and discount toggles, the drawer label filter, refresh and load-more
 * all edit `product` and call listData() again. A tab id arriving through JumpHomeManager.transId
 * clears every filter before reloading.
 */
package com.company.xiaojiuwo.ui.category

import android.content.Intent
import android.view.Gravity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CategoryLeftAdapter
import com.company.xiaojiuwo.adapter.CategoryRightAdapter
import com.company.xiaojiuwo.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.home.HomeViewModel
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ProductViewModel
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseFragment() {

    //首页的viewmodel用来获取顶部tab的分类
    val homeViewModel by lazy { HomeViewModel() }
    //分类viewmodel
    val categoryViewModel by lazy { CategoryViewModel() }


    // Left list adapter; currentPosition marks the selected row, and row 0 is the synthetic "全部"
    // entry that secondClassifyList() prepends.
    private val typeAdapter by lazy { CategoryLeftAdapter() }

    // Product grid adapter; page 1 replaces its data and later pages append to it.
    internal val typeRightAdapter by lazy { CategoryRightAdapter() }
    var tabSelectId = "" //当前选中的顶部tab的id
    val viewModel by lazy { ProductViewModel() }
    // Query state shared by every handler below; fields are changed in place and sent whole on
    // each listData() call, so any field left set keeps applying to later requests.
    var product = Product("", "", "", "", "", "", 0, 0, "")
    // Empty until getTabInfo() succeeds; the transId observer uses its size to decide whether tabs
    // still have to be fetched.
    var tabDatas = arrayListOf<HomeFirstClassifyList.Data.FirstClassify>()
    override fun getLayoutId() = R.layout.fragment_category
    override fun initData() {
        rc_type.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rc_type.adapter = typeAdapter
        // Dismissed in the listData observer, or where the tab or second classify request fails.
        dialog.show()
        initDrawer()
        // When transId already holds an id, the observer registered below receives it once the
        // fragment is started and drives loading, so tabs are fetched here only when it is null or
        // empty.
        if (JumpHomeManager.transId.value.isNullOrEmpty()) {
            //第一次进这个界面调用接口获取顶部tab
            getTabInfo()
        }
        JumpHomeManager.transId.observe(this, Observer {
            tabSelectId = it
            // Every incoming id resets the stock, discount, price and label filters and their
            // icons, so the new tab starts unfiltered.
            product.isHaveGoods = ""
            iv_has_good.setImageResource(R.mipmap.no_goods)
            tv_has_good.setTextColor(resources.getColor(R.color.color_333333))
            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))
            product.priceRank = ""
            product.labelingId = ""
            product.content = ""
            // -1 means no label is chosen, the same value the tv_sure handler checks.
            filterAdapter.currentPosition = -1
            filterAdapter.notifyDataSetChanged()
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(resources.getColor(R.color.color_666666))
            // If tabs are not loaded yet, getTabInfo() matches tabSelectId itself; otherwise the
            // index is found here, e.g. an id equal to tabDatas[2]'s selects tab 2, and position
            // stays 0 when nothing matches.
            if (tabDatas.size == 0) {
                getTabInfo()
            } else {
                var position = 0
                tabDatas.forEachIndexed { index, firstClassify ->
                    if (tabSelectId == firstClassify.firstClassifyId) {
                        position = index
                    }
                    tablayout.postDelayed({ tablayout.getTabAt(position)?.select() }, 100)
                }
                // Loads the left list directly, since the delayed select reaches onTabSelected
                // only when it changes the selected tab.
                secondClassifyList()
            }
        })
        // Tapping the selected row does nothing; row 0 queries by first classify id and any other
        // row by its own second classify id, blanking the other id, starting again at page 1.
        typeAdapter.setOnItemClickListener { _, _, position ->
            if (typeAdapter.currentPosition == position) {
                return@setOnItemClickListener
            }
            typeAdapter.currentPosition = position
            typeAdapter.notifyDataSetChanged()
            if (position == 0) {
                product.firstClassifyId = tabSelectId
                product.secondClassifyId = ""
            } else {
                product.firstClassifyId = ""
                product.secondClassifyId =
                    typeAdapter.data[position].secondClassifyId
            }
            // Clears the grid before the request so the previous category's products are not shown
            // while it loads.
            typeRightAdapter.data.clear()
            typeRightAdapter.notifyDataSetChanged()
            product.pageNo = 1
            listData()
        }
        rc_detail_type.layoutManager = GridLayoutManager(context, 2)
        rc_detail_type.adapter = typeRightAdapter
        typeRightAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    activity,
                    ProductDetailActivity::class.java
                ).putExtra(
                    "commodityId",
                    typeRightAdapter.data[position].commodityId
                )
            )
        }

    }

    // On a null result or a code other than "0000" only the dialog is dismissed, and no second
    // classify or product request follows.
    internal fun getTabInfo() {
        homeViewModel.firstClassifyList()
            .observe(this, Observer<HomeFirstClassifyList?> { data ->
                if (data != null && data.code == "0000") {
                    // Kept so the transId observer can map an id to a tab index without fetching
                    // again.
                    tabDatas = data.data.firstClassifyList as ArrayList<HomeFirstClassifyList.Data.FirstClassify>
                    //tab条目集合中默认选中的条目index
                    var defaultIndex = 0
                    //重建顶部tab，并找到与当前选中id对应的位置
                    tablayout.removeAllTabs()
                    data.data.firstClassifyList.forEachIndexed { index, firstClassify ->
                        tablayout.addTab(tablayout.newTab().setText(firstClassify.firstClassifyName))
                        if (tabSelectId == firstClassify.firstClassifyId) {
                            defaultIndex = index
                        }
                    }
                    tablayout.postDelayed({ tablayout.getTabAt(defaultIndex)?.select() }, 100)
                    // The listener maps tab position to this response's list, so tabs must be
                    // added in list order as above.
                    tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            typeRightAdapter.data.clear()
                            typeRightAdapter.notifyDataSetChanged()
                            tabSelectId = data.data.firstClassifyList[tab!!.position].firstClassifyId
                            secondClassifyList()
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    })
                    // With no id yet, such as a first launch with no transId, the first classify
                    // is used.
                    if (tabSelectId == "") {
                        tabSelectId = data.data.firstClassifyList[0].firstClassifyId
                    }
                    // Starts the left list load for the chosen id; the delayed select can also
                    // reach onTabSelected and request it again.
                    secondClassifyList()
                } else dialog.dismiss()
            })
    }

    // Fills the drawer's two-column label grid once; a failed response leaves it empty with no
    // further request.
    private fun initDrawer() {
        rc_filter.layoutManager = GridLayoutManager(activity, 2)
        rc_filter.adapter = filterAdapter
        viewModel.productFilter().observe(this,
            Observer<ProductFilterEntity?> { result ->
                if (result != null && result.code == "0000") {
                    filterAdapter.setNewData(result.data.commodityLabelList)
                }
            })
    }

    // currentPosition is -1 for no label; item clicks set it, reset clears it, and tv_sure reads
    // it.
    val filterAdapter by lazy { ProductFilterAdapter() }
    // The count from the last successful product response, compared with pageNo before loading
    // more.
    var totalCount: Int = 0
    // Reads the user and store ids from SPUtils on each call, then sends the whole product as
    // JSON; on success page 1 replaces the grid and later pages append.
    private fun listData() {
        product.userId = SPUtils.getInstance().getString("userId").toString()
        product.storeId = SPUtils.getInstance().getString("shopID").toString()
        viewModel.productList(
            gson.toJson(product)
        )
            .observe(this, Observer<ProductListEntity?> { result ->
                if (result != null && result.code == "0000") {
                    totalCount = result.data.count
                    if (product.pageNo == 1) {
                        typeRightAdapter.setNewData(result.data.commodityList)
                        // An empty view is attached only when the first page returns no products.
                        if (typeRightAdapter.data.size == 0)
                            typeRightAdapter.setEmptyView(
                                context?.let {
                                    EmptyView(it).setEmptyText("暂无相关数据").setImage(R.mipmap.no_filter_good)
                                }
                            )
                    } else {
                        typeRightAdapter.addData(result.data.commodityList)
                    }
                    // A new first page scrolls back to the top so the new filter or sort is seen
                    // from its first item.
                    if (product.pageNo == 1)
                        rc_detail_type.smoothScrollToPosition(0)
                }
                // The refresh and load-more indicators and the dialog are ended whatever the
                // result, so a failed request does not leave them running.
                cate_refresh.finishRefresh()
                cate_refresh.finishLoadMore()
                dialog.dismiss()
            })
    }

    // Stops and dismisses the dialog when no tab id is set; otherwise clears the left list and
    // requests the second classifies for FirstId(tabSelectId).
    internal fun secondClassifyList() {
        if (tabSelectId.isNullOrEmpty()) {
            dialog.dismiss()
            return
        }
        typeAdapter.data.clear()
        typeAdapter.notifyDataSetChanged()
        categoryViewModel.secondClassifyList(Gson().toJson(FirstId(tabSelectId)))
            .observe(this, Observer<SecondClassifyListEntity?> { result ->
                if (result != null && result.code == "0000") {
                    // Row 0 is the "全部" row added next, matching the position-0 branch of the left
                    // click handler.
                    typeAdapter.currentPosition = 0
                    val data = arrayListOf<SecondClassifyListEntity.Data.SecondClassify>()
                    data.add(
                        SecondClassifyListEntity.Data.SecondClassify(
                            false,
                            "",
                            "全部",
                            ""
                        )
                    )
                    data.addAll(result.data.secondClassifyList)
                    typeAdapter.setNewData(data)
                    // The fresh list always starts on "全部", so products are queried by first
                    // classify id only, from page 1.
                    product.firstClassifyId = tabSelectId
                    product.secondClassifyId = ""
                    product.pageNo = 1
                    listData()
                } else dialog.dismiss()
            })
    }

    override fun setListener() {
        super.setListener()
        search_view.setOnClickListener { startActivity(Intent(activity, SearchActivity::class.java)) }
        // Stock filter cycles "" to "1" to "2" to "1"; "1" shows the have_goods icon, and each tap
        // reloads page 1.
        rl_has_good.setOnClickListener {
            if (product.isHaveGoods == "1") {
                product.isHaveGoods = "2"
                iv_has_good.setImageResource(R.mipmap.no_goods)
                tv_has_good.setTextColor(resources.getColor(R.color.color_333333))
            } else if (product.isHaveGoods == "" || product.isHaveGoods == "2") {
                product.isHaveGoods = "1"
                iv_has_good.setImageResource(R.mipmap.have_goods)
                tv_has_good.setTextColor(resources.getColor(R.color.color_0085f6))
            }
            product.pageNo = 1
            listData()
        }
        // Price sort cycles "" to "1" (up icon) to "2" (down icon) to "1", and clears the discount
        // sort so only one ranking is sent.
        rl_price.setOnClickListener {
            if (product.priceRank == "1") {
                product.priceRank = "2"
                iv_price.setImageResource(R.mipmap.price_down)
                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
            } else if (product.priceRank == "" || product.priceRank == "2") {
                product.priceRank = "1"
                tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
                iv_price.setImageResource(R.mipmap.price_up)
            }
            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))
            product.pageNo = 1
            listData()
        }
        // Discount sort cycles the same way and clears the price sort.
        rl_hot.setOnClickListener {
            if (product.discountRank == "1") {
                product.discountRank = "2"
                product.priceRank = ""
                iv_hot.setImageResource(R.mipmap.price_down)
                tv_hot.setTextColor(resources.getColor(R.color.color_0085f6))
            } else if (product.discountRank == "" || product.discountRank == "2") {
                product.discountRank = "1"
                tv_hot.setTextColor(resources.getColor(R.color.color_0085f6))
                iv_hot.setImageResource(R.mipmap.price_up)
            }
            product.priceRank = ""
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(resources.getColor(R.color.color_666666))
            product.pageNo = 1
            listData()
        }
        rl_search.setOnClickListener { drawer.openDrawer(Gravity.RIGHT) }
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.currentPosition = position
            filterAdapter.notifyDataSetChanged()
        }
        // Only clears the drawer selection; product.labelingId keeps its value until tv_sure is
        // pressed.
        reset.setOnClickListener {
            filterAdapter.currentPosition = -1
            filterAdapter.notifyDataSetChanged()
        }
        // Applies the drawer choice: -1 sends an empty labelingId, otherwise the chosen item's
        // label, then closes the drawer and reloads page 1.
        tv_sure.setOnClickListener {
            if (filterAdapter.currentPosition == -1)
                product.labelingId = ""
            else
                product.labelingId =
                    filterAdapter.data[filterAdapter.currentPosition].label
            drawer.closeDrawer(Gravity.RIGHT)
            product.pageNo = 1
            listData()
        }
        cate_refresh.setOnRefreshListener {
            product.pageNo = 1
            listData()
        }
        cate_refresh.setOnLoadMoreListener {
            // Stops when totalCount is not above the current pageNo, e.g. totalCount 3 and pageNo
            // 3 ends load-more without a request; otherwise the next page is requested.
            if (totalCount <= product.pageNo) {
                cate_refresh.finishLoadMore()
                return@setOnLoadMoreListener
            }
            product.pageNo += 1
            listData()
        }
    }
}
