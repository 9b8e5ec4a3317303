/*
 * Shows the user's collected products in a vertical list and lets each item open its detail screen
 * or be added to the shopping cart. init binds the adapter and ties the cart badge to the shared
 * ShoppingCarCountManager.count LiveData. onResume sends a JSON request and fills the adapter,
 * falling back to an empty view. Adding to cart chains two requests: the add call, then a
 * total-count fetch whose number is posted into that shared count, which refreshes the badge. The
 * isAddCar flag ignores further add taps until the add reply arrives.
 */
package com.company.xiaojiuwo.ui.myattention

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyCollectAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_my_attention.*

/**
 * MyAttentionActivity
 * =====================
 * 用途: 我的关注/收藏页面（商品收藏列表）
 * 功能: 显示收藏的商品列表、添加到购物车
 */
class MyAttentionActivity : BaseActivity() {

    override fun setContentView() = R.layout.activity_my_attention

    val viewModel: MyCollectViewModel by lazy { MyCollectViewModel() }

    val adapter: MyCollectAdapter by lazy { MyCollectAdapter() }

    override fun init() {
        ShoppingCarCountManager.count.observe(this, Observer {
            // The badge is hidden for null, empty or "0" and shown otherwise, so "3" shows "3";
            // the text is set even while hidden.
            if (it.isNullOrEmpty() || it == "0") tv_shop_num.visibility = View.GONE
            else tv_shop_num.visibility = View.VISIBLE
            tv_shop_num.text = it
        })

        rc_collect.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_collect.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        dialog.show()
        // Runs on every resume, so coming back to this screen reloads the list; typeStr "1" is
        // sent unchanged in the JSON body.
        viewModel.collectCommodityCollectList(gson.toJson(MyCollectBean(typeStr = "1")))
                .observe(this, Observer {
                    // Only code "0000" replaces the data; a null reply or any other code keeps the
                    // current list.
                    if (it?.code == "0000") {
                        adapter.setNewData(it.data.items)
                    }
                    // Checked after every reply, so a failed first load also shows the empty view.
                    if (adapter.data.size == 0) adapter.setEmptyView(EmptyView(this).setEmptyText("暂未关注商品").setImage(R.mipmap.no_filter_good))
                    dialog.dismiss()
                })
    }

    override fun setListener() {
        super.setListener()
        iv_go_to_shopping_car.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Posts 2 to JumpHomeManager.jumpTo and then closes this screen.
                JumpHomeManager.jumpTo.postValue(2)
                finish()
            }
        })
        toolbar.setOnBackClickListener { finish() }

        // position indexes adapter.data directly, and its commodityId goes to the detail screen
        // under the key "commodityId".
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra("commodityId", adapter.data[position].commodityId))
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.iv_add_car -> {
                    // Drops taps while an add is still in flight; the flag is cleared once the add
                    // reply arrives, whether it succeeded or not.
                    if (isAddCar) return@setOnItemChildClickListener
                    isAddCar = true
                    ShoppingCarCountManager.addToShoppingCar(AddShoppingCarBean(commodityId = adapter.data[i].commodityId))
                            .observe(this, Observer {
                                if (it?.code == "0000") {
                                    ToastUtils.showShort("添加成功")
                                    // The total is fetched only after a successful add, and its
                                    // number reaches the badge through the observer set up in
                                    // init.
                                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                            .observe(this, Observer {
                                                if (it?.code == "0000") {
                                                    ShoppingCarCountManager.count.postValue(it.data.number)
                                                }
                                                dialog.dismiss()
                                            })
                                }else{
                                    dialog.dismiss()
                                }
                                isAddCar = false
                            })
                }
            }
        }

    }

    var isAddCar = false


}
