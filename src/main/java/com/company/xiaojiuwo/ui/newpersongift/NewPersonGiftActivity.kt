/*
 * Shows a two-column grid of commodities for one gift activity, loaded page by page through the
 * view model. init reads the activity id and type from the intent and sets up the grid. When the
 * type is "1" it also checks the user's paid orders; it then shows the loading dialog and fetches
 * page one. setListener handles refresh, load-more, opening product details and adding to the
 * cart. The pageNo inside `data` is shared state: refresh resets it to 1, load-more increments it,
 * and getInfo reads it to decide whether to replace or append the list. The cart badge follows
 * ShoppingCarCountManager.count.
 */
package com.company.xiaojiuwo.ui.newpersongift

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.NewPersonGiftAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_new_person_gift.*

class NewPersonGiftActivity : BaseActivity() {
    val viewModel: NewPersonGiftViewModel by lazy {
        NewPersonGiftViewModel()
    }
    val adapter: NewPersonGiftAdapter by lazy {
        NewPersonGiftAdapter()
    }
    // Set from the response's count in getInfo, and read by load-more to decide when to stop.
    var totalPage = 0
    // Blocks a second add-to-cart request while one is still waiting for its response.
    var isAddCar = false
    override fun setContentView(): Int {
        return R.layout.activity_new_person_gift
    }

    // Request body for giftInfo, changed in place before each call, so its pageNo always reflects
    // the page last requested.
    var data = NewPersonInfoBean(activityId = "")

    override fun init() {
        // orEmpty keeps activityId non-null when the extra is missing.
        data.activityId = intent.getStringExtra("activityId").orEmpty()
        val type = intent.getStringExtra("type")
        rc_new_person.apply {
            // The grid does not scroll on its own
            layoutManager = object : GridLayoutManager(this@NewPersonGiftActivity, 2) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            adapter = this@NewPersonGiftActivity.adapter
            // The raw type extra goes to the adapter too, so the adapter may receive null.
            this@NewPersonGiftActivity.adapter.type = type
        }
        // Only type "1" runs this query, and the dialog opens only for a response with code "0000"
        // whose data.data is true.
        if ("1" == type) {
            viewModel.queryUserPayOrderCount(gson.toJson(QueryUserPayOrderCountEntity()))
                .observe(this, Observer {
                    if (it != null) {
                        if (it.code == "0000") {
                            if (it.data?.data == true) {
                                // data.data was just checked to be true, so isNew is always set to
                                // false here.
                                adapter.isNew = it.data?.data!!.not()
                                adapter.notifyDataSetChanged()
                                showNewPersonDialog()
                            }
                        }
                    }
                })
        }
        // Dismissed inside getInfo's observer whatever the response, so the dialog stays up only
        // for the first load.
        dialog.show()
        getInfo()

        ShoppingCarCountManager.count.observe(this) {
            // Null, empty or "0" hides the badge, but the text is still assigned on the next step.
            if (it.isNullOrEmpty() || "0" == it) {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.visibility = View.VISIBLE
            }
            tv_shop_num.text = it
        }
    }

    private fun showNewPersonDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_new_person, null, false)
        // Kept in a nullable var so either button dismisses the dialog once and then drops the
        // reference.
        var newPersonDialog: AlertDialog? = MaterialAlertDialogBuilder(this)
            .setView(view)
            .show()
        view.findViewById<TextView>(R.id.tv_go).setOnClickListener {
            newPersonDialog?.let {
                it.dismiss()
                newPersonDialog = null
            }
            startActivity(Intent(this, InventGiftActivity::class.java))
        }
        view.findViewById<TextView>(R.id.iv_close).setOnClickListener {
            newPersonDialog?.let {
                it.dismiss()
                newPersonDialog = null
            }
        }
    }

    override fun setListener() {
        super.setListener()
        iv_go_to_shopping_car.setOnClickListener {
            // Posts 2 to JumpHomeManager.jumpTo and closes this screen instead of opening the cart
            // itself.
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }
        toolbar.setOnBackClickListener {
            finish()
        }

        refresh.setOnRefreshListener {
            data.pageNo = 1
            getInfo()
        }
        refresh.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageNo 3 loading ends with no more data; with pageNo 2
            // it moves to page 3 and fetches.
            if (totalPage <= data.pageNo) {
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            data.pageNo++
            getInfo()
        }
        adapter.setOnItemClickListener { _, _, i ->
            App.findList.add(this@NewPersonGiftActivity)
            startActivity(
                Intent(
                    this@NewPersonGiftActivity,
                    ProductDetailActivity::class.java
                ).putExtra(
                    "commodityId",
                    adapter.data[i].commodityId
                )
            )
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.iv_add_to_shopping_car) {
                if (UserInfoManager.isLogin()) {
                    // isAddCar drops taps that arrive before the previous add has answered.
                    if (isAddCar)
                        return@setOnItemChildClickListener
                    isAddCar = true
                    ShoppingCarCountManager.addToShoppingCar(
                        AddShoppingCarBean(
                            commodityId = adapter.data[i].commodityId
                        )
                    ).observe(this@NewPersonGiftActivity) {
                        if (it?.code == "0000") {
                            ToastUtils.showShort("添加成功")
                            // After a successful add, the total is fetched again and posted to
                            // count, which updates the badge through the observer set in init.
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                .observe(this@NewPersonGiftActivity) {
                                    it?.let {
                                        if (it.code == "0000") {
                                            ShoppingCarCountManager.count.postValue(it.data.number)
                                        }
                                    }
                                    dialog.dismiss()
                                }
                        }
                        // Cleared on every response, success or not, so the button works again.
                        isAddCar = false
                    }
                } else {
                    UserInfoManager.startLoginPage()
                }
            }
        }
    }

    private fun getInfo() {
        viewModel.giftInfo(Gson().toJson(data))
            .observe(this@NewPersonGiftActivity, Observer {
                if (it?.code == "0000") {
                    totalPage = it.data.count
                    Glide.with(this@NewPersonGiftActivity)
                        .load("http://images.store.example/" + it.data.activityPhoto)
                        .into(iv_icon)
                    // Page 1, from the first load or a refresh, replaces the list; later pages are
                    // appended.
                    if (data.pageNo == 1) {
                        adapter.setNewData(it.data.commodityList)
                    } else {
                        adapter.addData(it.data.commodityList)
                    }
                }
                // Both finish calls and the dismiss run even for null or failed responses, so
                // loading indicators always stop.
                refresh.finishLoadMore()
                refresh.finishRefresh()
                dialog.dismiss()
            })
    }
}
