/*
 * Lists products for one query and lets the user refine it. product holds the whole query:
 * keywords, classify, stock filter, sort ranks, label and page. Each control edits a field of
 * product, usually resets pageNo to 1 and calls listData. listData posts product as JSON and
 * either replaces or appends the list, and each successful response refreshes totalCount, which
 * gates load-more. The drawer's label choice lives in filterAdapter.currentPosition until tv_sure
 * copies it into product. Adding to the cart is guarded by isAddCar and the login check, then
 * updates the shared cart count.
 */
package com.company.xiaojiuwo.ui.productlist

import android.content.Intent
import android.view.Gravity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.adapter.ProductListAdapter
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.category.Product
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_product_list.*

/**
 * 商品列表: the search result for "content" (SearchActivity) or one first classify's products
 * ("firstClassifyId", HomeFragment), with the sort bar and label drawer of CategoryFragment.
 */
class ProductListActivity : BaseActivity() {

    // All three are created lazily on first access in init and live as long as the activity.
    val viewModel by lazy { ProductViewModel() }
    val adapter by lazy { ProductListAdapter() }
    val filterAdapter by lazy { ProductFilterAdapter() }

    // Request body, serialised by gson in listData.
    var product = Product("", "", "", "", "", "", 1, 10, "")
    // Holds data.count of the last successful response; the load-more listener compares it with
    // pageNo.
    var totalCount: Int = 0

    override fun setContentView(): Int {
        return R.layout.activity_product_list
    }

    // Reads the extras, sets up both lists, loads the drawer labels once and then requests page 1
    // under the loading dialog.
    override fun init() {
        // A missing extra becomes an empty string, which the list request treats as no condition.
        product.content = intent.getStringExtra("content").orEmpty()
        product.firstClassifyId = intent.getStringExtra("firstClassifyId").orEmpty()
        // Only a keyword search changes the title; a classify-only launch keeps the layout's
        // title.
        if (product.content.isNotEmpty()) toolbar.setTitle(product.content)
        rc_product.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_product.adapter = adapter
        // Drawer labels are shown two per row.
        rc_filter.layoutManager = GridLayoutManager(this, 2)
        rc_filter.adapter = filterAdapter
        // Labels are fetched once per screen; a failed result leaves the drawer without items.
        viewModel.productFilter().observe(this,
            Observer<ProductFilterEntity?> { result ->
                if (result != null && result.code == "0000") {
                    filterAdapter.setNewData(result.data.commodityLabelList)
                }
            })
        // Dismissed only in the listData observer.
        dialog.show()
        listData()
    }

    private fun listData() {
        // The ids are reread from SPUtils on every call, so each page is requested with the
        // currently stored user and shop.
        product.userId = SPUtils.getInstance().getString("userId").toString()
        product.storeId = SPUtils.getInstance().getString("shopID").toString()
        // Each call starts a new request and registers a new observer on the LiveData it returns.
        viewModel.productList(gson.toJson(product))
            .observe(this, Observer<ProductListEntity?> { result ->
                if (result != null && result.code == "0000") {
                    totalCount = result.data.count
                    // Page 1 replaces the list and shows the empty view when nothing comes back;
                    // later pages are appended.
                    if (product.pageNo == 1) {
                        adapter.setNewData(result.data.commodityList)
                        // The empty view is set only when page 1 returns nothing; an empty later
                        // page just appends nothing.
                        if (adapter.data.size == 0)
                            adapter.setEmptyView(
                                EmptyView(this).setEmptyText("暂无相关数据").setImage(R.mipmap.no_filter_good)
                            )
                        // After a re-sort or filter change, this puts the first item of the new
                        // result back at the top.
                        rc_product.scrollToPosition(0)
                    } else {
                        adapter.addData(result.data.commodityList)
                    }
                }
                // Whatever the result, the spinners stop once it arrives.
                refresh.finishRefresh()
                refresh.finishLoadMore()
                dialog.dismiss()
            })
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        rl_has_good.setOnClickListener {
            // Stock filter cycles "" to "1" to "2" to "1"; "2" shows the same icon as "".
            if (product.isHaveGoods == "1") {
                product.isHaveGoods = "2"
                iv_has_good.setImageResource(R.mipmap.no_goods)
                // Grey text marks the "2" state, and blue marks "1".
                tv_has_good.setTextColor(resources.getColor(R.color.color_333333))
            } else {
                product.isHaveGoods = "1"
                iv_has_good.setImageResource(R.mipmap.have_goods)
                tv_has_good.setTextColor(resources.getColor(R.color.color_0085f6))
            }
            // Going back to page 1 makes listData replace the list rather than append to it.
            product.pageNo = 1
            listData()
        }
        rl_price.setOnClickListener {
            // Price sort cycles "" to "1" (up) to "2" (down) to "1", and clears the discount sort.
            if (product.priceRank == "1") {
                product.priceRank = "2"
                iv_price.setImageResource(R.mipmap.price_down)
            } else {
                product.priceRank = "1"
                iv_price.setImageResource(R.mipmap.price_up)
            }
            // Price is highlighted in either direction; only its arrow shows up or down.
            tv_price.setTextColor(resources.getColor(R.color.color_0085f6))
            // Only one sort is sent at a time, so choosing price resets the discount sort and its
            // icon.
            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(resources.getColor(R.color.color_666666))
            product.pageNo = 1
            listData()
        }
        rl_hot.setOnClickListener {
            // Discount sort cycles the same way and clears the price sort.
            if (product.discountRank == "1") {
                product.discountRank = "2"
                iv_hot.setImageResource(R.mipmap.price_down)
            } else {
                product.discountRank = "1"
                iv_hot.setImageResource(R.mipmap.price_up)
            }
            tv_hot.setTextColor(resources.getColor(R.color.color_0085f6))
            product.priceRank = ""
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(resources.getColor(R.color.color_666666))
            product.pageNo = 1
            listData()
        }
        // The label drawer slides in from the right.
        rl_search.setOnClickListener { drawer.openDrawer(Gravity.RIGHT) }
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.currentPosition = position
            filterAdapter.notifyDataSetChanged()
        }
        reset.setOnClickListener {
            // Only the drawer selection is cleared; the query changes when tv_sure is pressed.
            filterAdapter.currentPosition = -1
            filterAdapter.notifyDataSetChanged()
        }
        tv_sure.setOnClickListener {
            // -1 means no label is selected, so labelingId is sent empty.
            if (filterAdapter.currentPosition == -1)
                product.labelingId = ""
            else
                product.labelingId = filterAdapter.data[filterAdapter.currentPosition].label
            drawer.closeDrawer(Gravity.RIGHT)
            product.pageNo = 1
            listData()
        }
        refresh.setOnRefreshListener {
            product.pageNo = 1
            listData()
        }
        refresh.setOnLoadMoreListener {
            // As in CategoryFragment, count is compared as a number of pages.
            if (totalCount <= product.pageNo) {
                // Example: count 3 and pageNo 3 give 3 <= 3, so the footer stops without a
                // request. With pageNo 2, the page becomes 3 and page 3 is fetched.
                refresh.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // With pageNo above 1, listData appends the returned items.
            product.pageNo += 1
            listData()
        }
        // The detail screen is opened with only the tapped item's commodityId.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra("commodityId", adapter.data[position].commodityId)
            )
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add_shopping_car) {
                // Ignores taps while an add-to-cart request is pending.
                if (isAddCar) {
                    return@setOnItemChildClickListener
                }
                // The login check comes before isAddCar is set, so a guest's tap never locks the
                // button.
                if (!UserInfoManager.isLogin()) {
                    UserInfoManager.startLoginPage()
                    return@setOnItemChildClickListener
                }
                // The flag is raised before the request; the observer below clears it whatever the
                // result.
                isAddCar = true
                ShoppingCarCountManager.addToShoppingCar(
                    AddShoppingCarBean(commodityId = adapter.data[position].commodityId)
                ).observe(this, Observer {
                    // The server message is toasted for both success and failure.
                    it?.msg?.let {
                        ToastUtils.showShort(it)
                    }
                    if (it?.code == "0000") {
                        // The new cart total goes to count, which every cart badge observes.
                        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                            .observe(this, Observer {
                                if (it?.code == "0000") {
                                    ShoppingCarCountManager.count.postValue(it.data.number)
                                }
                            })
                    }
                    // Cleared after each response, so the next tap can add again.
                    isAddCar = false
                })
            }
        }
    }

    // Read and written only by the add-to-cart child-click listener.
    var isAddCar = false
}
