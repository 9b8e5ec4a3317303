/*
 * Shows one promotional activity's commodities in a two-column grid, with a tab per category that
 * refetches the list for the chosen category. Every fetch serializes the shared `data` bean to
 * JSON in initData. init sets its activityId from the launching intent, and tab selection changes
 * activityClassifyId before calling initData again. The first successful response builds the tabs,
 * and every response loads the banner image and hides the loading dialog. The cart badge mirrors
 * ShoppingCarCountManager.count, add-to-cart refreshes that count, and a bottom sheet shares the
 * activity link.
 */
package com.company.xiaojiuwo.ui.find

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.FindActiveAdapter
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.home.HomeLifeBean
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_find_active_list.*
import kotlinx.android.synthetic.main.dialog_share.view.*

class FindActiveListActivity : BaseActivity() {


    // Index of the loaded tab. Starting at 0 means the tab auto-selected when the first tab is
    // added returns early in onTabSelected instead of fetching a second time.
    var currentPosition: Int = 0

    val viewModel by lazy { FindViewModel() }
    val adapter by lazy { FindActiveAdapter() }
    // Request body reused by every fetch; the shop id is read from preferences once, and the
    // activity and category ids are overwritten before each initData call.
    var data = HomeLifeBean(SPUtils.instance.getString("shopID").toString(), "")
    // Categories from the latest successful response, indexed by tab position in onTabSelected.
    var activityListInfo = ArrayList<HomeLifeInfoEntity.Data.Activity.ActivityX>()

    // Cleared after the first successful response so later fetches keep the existing tabs and
    // selection instead of rebuilding them.
    var isFirst = true

    private fun initData() {
        // Each call observes the LiveData returned for that request, so every fetch adds its own
        // observer.
        viewModel.commodityList(gson.toJson(data))
            .observe(this, Observer<HomeLifeInfoEntity> {
                // "0000" is the success code checked by every response handler in this screen.
                if (it?.code == "0000") {
                    activityListInfo = it.data.activity.activityList as ArrayList<HomeLifeInfoEntity.Data.Activity.ActivityX>
                    if (isFirst) {
                        tab.removeAllTabs()
                        for (item: HomeLifeInfoEntity.Data.Activity.ActivityX in activityListInfo) {
                            tab.addTab(tab.newTab().setText(item.name))
                        }
                        isFirst = false
                    }
                    Glide.with(this@FindActiveListActivity)
                        .load("http://mall.shop.example/" + it.data.activity.activityPhoto)
                        .into(iv_icon)
                    adapter.setNewData(it.data.activity.commodityList)
                } else {
                    // The list is not cleared here; after a tab switch it was already emptied, so
                    // the grid stays empty and only the toast appears.
                    adapter.notifyDataSetChanged()
                    ToastUtils.showShort("暂无数据")
                }
                // Runs on both branches, so the loading dialog closes whether or not the fetch
                // succeeded.
                dialog.dismiss()
            })
    }

    override fun setContentView(): Int {
        return R.layout.activity_find_active_list
    }

    override fun init() {
        rc_find_active.layoutManager = GridLayoutManager(this, 2)
        rc_find_active.adapter = adapter
        // Starts with an empty category id; the tab listener replaces it with the selected
        // category's id.
        data.activityClassifyId = ""
        // Throws if the launching intent has no "activityId" extra.
        data.activityId = intent.getStringExtra("activityId")!!
        ShoppingCarCountManager.count.observe(this, Observer<String> { count ->
            tv_shop_num.apply {
                // The badge is hidden for a null, empty or "0" count; a count of "3" shows it with
                // that text.
                if (!count.isNullOrEmpty() && count != "0") {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
                text = count
            }
        })
        dialog.show()
        initData()
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                if (currentPosition == tab?.position) {
                    return
                }
                currentPosition = tab!!.position
                // The tab position indexes activityListInfo, so the tabs and this list must come
                // from the same response.
                data.activityClassifyId = activityListInfo[tab.position].id
                // Emptied before the request so the previous category's items do not show while it
                // runs.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                initData()
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            App.findList.add(this)
            startActivity(
                Intent(
                    this,
                    ProductDetailActivity::class.java
                ).putExtra("commodityId", adapter.data[position].commodityId)
            )
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add_shopping_car) {
                // Ignores taps while an earlier add request is still pending.
                if (isAddCar) {
                    return@setOnItemChildClickListener
                }
                isAddCar = true
                if (UserInfoManager.isLogin()) {
                    ShoppingCarCountManager.addToShoppingCar(
                        AddShoppingCarBean(
                            commodityId = adapter.data[position].commodityId,
                        )
                    ).observe(this, Observer {
                        it?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                        if (it?.code == "0000") {
                            // After a successful add, refetches the total and posts it to count,
                            // which the observer set up in init shows in the badge.
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                .observe(this, Observer {
                                    if (it?.code == "0000") {
                                        ShoppingCarCountManager.count.postValue(it.data.number)
                                    }
                                })
                        }
                        isAddCar = false
                        dialog.dismiss()
                    })
                } else {
                    // Reset here because no request is sent when the user is not logged in, so
                    // nothing else would clear the flag.
                    isAddCar = false
                    UserInfoManager.startLoginPage()
                }
            }
        }
        iv_go_to_shopping_car.setOnClickListener {
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }
        share.setOnClickListener {
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_share, null)
        val shareDialog = BottomSheetDialog(this);
        shareDialog.setContentView(view)
        view.wx_friend.setOnClickListener {
            // The link carries only the activity id, while the title is the selected tab's text.
            val web = UMWeb("https://m.shop.example/#/activity?id=${data.activityId}")
            web.title = tab.getTabAt(tab.selectedTabPosition)?.text.toString()
            web.description = "我在小酒喔【快喝商城】发现一款好喝的酒，我猜你一定也想尝一尝！"

            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
            if (shareDialog.isShowing) shareDialog.dismiss()
        }

        view.wx_cicle.setOnClickListener {
            val web = UMWeb("https://m.shop.example/#/activity?id=${data.activityId}")
            web.title = tab.getTabAt(tab.selectedTabPosition)?.text.toString()
            web.description = "我在小酒喔【快喝商城】发现一款好喝的酒，我猜你一定也想尝一尝！"

            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share()
            if (shareDialog.isShowing) shareDialog.dismiss()
        }

        view.findViewById<TextView>(R.id.negtive_share).setOnClickListener {
            if (shareDialog.isShowing) shareDialog.dismiss()
        }
        shareDialog.show()
    }

    // True from an add-to-cart tap until its response arrives or the login page is opened.
    var isAddCar = false

}
