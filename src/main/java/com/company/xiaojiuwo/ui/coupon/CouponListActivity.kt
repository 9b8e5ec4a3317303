/*
 * Shows coupon activities for one goods category at a time and lets a logged-in user claim them.
 * Picking a tab sets the category index. getData writes that index into the shared couponListData
 * request, observes the view model's LiveData, and fills the adapter when ret == 1. A claim click
 * builds a CouponAcquireBean for the tapped row and, on success, clears that row's
 * user_enable_fetch flag in place. The loading dialog is shown once in init and dismissed by each
 * response observer.
 */
package com.company.xiaojiuwo.ui.coupon

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.CouponListAdapter
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.lljjcoder.citylist.Toast.ToastUtils
import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponListActivity : BaseActivity() {
    val viewModel by lazy { CouponListViewModel() }
    // This request object is reused for every list load. userId and store_id are read from SPUtils
    // once, when this field is created, and only goods_category changes between requests.
    var couponListData: CouponListBean = CouponListBean()
    val adapter by lazy { CouponListAdapter() }

    override fun setContentView(): Int = R.layout.activity_coupon_list

    override fun init() {
        rc_coupon.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_coupon.adapter = adapter

        // Tab positions 0 to 8 are sent as goods_category, so this order is the category
        // numbering; for example, "白酒" at position 2 sends goods_category = 2.
        tab.addTab(tab.newTab().setText("为您推荐"))
        tab.addTab(tab.newTab().setText("啤酒"))
        tab.addTab(tab.newTab().setText("白酒"))
        tab.addTab(tab.newTab().setText("葡萄酒"))
        tab.addTab(tab.newTab().setText("洋酒"))
        tab.addTab(tab.newTab().setText("饮品"))
        tab.addTab(tab.newTab().setText("清酒"))
        tab.addTab(tab.newTab().setText("茶"))
        tab.addTab(tab.newTab().setText("酒具"))
        tab.getTabAt(0)?.select()

        dialog.show()
        // The first category is loaded directly here, not through a tab selection event.
        getData(0)
    }

    override fun setListener() {
        super.setListener()
        //tab切换监听
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clears the old category's rows before the new request; new rows arrive only when
                // the response has ret == 1.
                adapter.data.clear()
                tab?.let { getData(it.position) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        toolbar.setOnBackClickListener {
            finish()
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_receive) {//领取优惠券
                if (!UserInfoManager.isLogin()) {//未登录就去登录
                    UserInfoManager.startLoginPage()
                    return@setOnItemChildClickListener
                }
                // Only a button reading "立即领取" sends a claim; any other text makes the click do
                // nothing.
                if ("立即领取" == (view as TextView).text.toString()) {//领取优惠券
                    viewModel.couponAcquire(
                        CouponAcquireBean(
                            adapter.data[position].activity_id
                        )
                    )
                        .observe(this) {
                            if (it != null) {
                                if (it.ret == 1) {
                                    ToastUtils.showShortToast(this, "领取成功")
                                    // Changes the row locally instead of reloading the list.
                                    adapter.data[position].user_enable_fetch =
                                        false
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            // Runs for null, failed and successful replies alike.
                            dialog.dismiss()
                        }
                }
            }
        }

        tv_my_coupon.setOnClickListener {
            startActivity(
                Intent(this,
                    MyCouponActivity::class.java).putExtra("selectPosition", 1))
            finish()
        }
    }

    fun getData(index: Int) {
        couponListData.goods_category = index
        viewModel.coupon(couponListData).observe(this) {
            if (it != null) {
                if (it.ret == 1) {
                    adapter.setNewData(it.data.activities)
                }
            }
            dialog.dismiss()
        }
    }
}
