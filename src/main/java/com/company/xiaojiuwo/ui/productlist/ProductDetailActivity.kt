/*
 * Drives a product page that holds a two-page pager (detail and reviews) with tabs, and a bottom
 * bar for share, cart, collect, add-to-cart, buy-now and add-to-shop. Most actions depend on
 * productDetailInfo having stored productInfo, and they quietly return until it has. guigeChange
 * records which spec the buy-now check uses. Each server call returns something observed with this
 * activity as owner. A code of "0000" counts as success, and any other reply shows its msg when
 * present. The cart badge follows the shared ShoppingCarCountManager.count, which the add-to-cart
 * flow refreshes after a successful add.
 */
package com.company.xiaojiuwo.ui.productlist

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : BaseActivity() {

    // Tab labels are read by tab position, so their order must match the fragment list built in
    // init: product first, reviews second.
    var titles = arrayListOf("商品", "评价")

    override fun setContentView(): Int {
        return R.layout.activity_product_detail
    }

    //视图模型
    val viewModel by lazy { ProductViewModel() }
    // Set only by productDetailInfo. The click handlers below that read it do nothing until it is
    // assigned.
    lateinit var productInfo: ProductDetailEntity.Data

    // Reused on every buy-now confirm. Its items list is emptied and refilled there, so it holds
    // one entry per request.
    var limitNum = LimitCommNumBean(items = ArrayList())

    var commodityId: String = ""
    // One instance is shared by all collect taps. Its commodity, userId and collectType are
    // overwritten on each tap before it is serialized.
    var collectBean = ProductCollectBean(commodity = "", collectType = "")

    override fun init() {
        // Read first because both pages are built from it. productDetailInfo may later replace it
        // with the id in the loaded data.
        commodityId = intent.getStringExtra("commodityId")
        // The review page observes this sticky id: drop the one an earlier product left behind.
        ProductDetailManager.commodityId.value = ""
        val fragments = arrayListOf<BaseFragment>(
            ProductDetailFragment.newInstance(commodityId),
            ProductEvaluationFragment.newInstance(commodityId)
        )

        vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Returns the prebuilt fragments by position, so the pager shows these exact instances in
        // list order.
        vp.adapter = object : FragmentStateAdapter(this@ProductDetailActivity) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]

        }
        // With two pages and a limit of 2, both pages stay created while the user swipes between
        // them.
        vp.offscreenPageLimit = 2
        TabLayoutMediator(tablayout, vp, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = titles[position]
            }

        }).attach()

        //监听购物车数量
        ShoppingCarCountManager.count.observe(this, Observer<String> { num ->
            if (num == "0" || num == "" || num == null) {
                // The badge hides for "0", an empty string or null. The text is still set below,
                // so it holds the latest value even when hidden.
                shopping_car_num.visibility = View.GONE
            } else {
                shopping_car_num.visibility = View.VISIBLE
            }
            shopping_car_num.text = num
        })
    }

    override fun setListener() {
        super.setListener()
        share.setOnClickListener {
            if (!::productInfo.isInitialized) return@setOnClickListener
            ShareDialog.start(
                this, ShareInfoEntity(
                    productInfo.commodityInfo1.commodityName,
                    "我在小酒喔【快喝商城】发现一款好喝的酒，我猜你一定也想尝一尝！",
                    "http://images.example/" + productInfo.commodityInfo1.detailsPhoto1,
                    H5Config.getProductDetailH5Url(productInfo.commodityInfo1.commodityId)
                )
            )
        }
        // Finishes every activity in App.findList, empties the list, posts 2 to
        // JumpHomeManager.jumpTo, then closes this page too.
        rl_car.setOnClickListener {
            for (activity in App.findList) {
                activity.finish()
            }
            App.findList.clear()
            JumpHomeManager.jumpTo.postValue(2)
            finish()
        }
        rl_sc.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            if (!::productInfo.isInitialized) return@setOnClickListener
            collectBean.commodity = commodityId
            collectBean.userId =
                SPUtils.getInstance().getString("userId").toString()
            // isCollect "1" means already collected. That sends collectType "2", and any other
            // value sends "1".
            if (productInfo.commodityInfo1.isCollect == "1") {
                collectBean.collectType = "2"
            } else {
                collectBean.collectType = "1"
            }
            viewModel.collect(
                gson.toJson(
                    collectBean
                )
            )
                .observe(this, Observer<MineOrderTotalCountEntity> { entity ->
                    if (entity?.msg != null) {
                        // Shown for any reply that carries a msg, success or not.
                        ToastUtils.showShort(entity.msg)
                    }

                    // The local flag and icon flip only on success. This keeps the next tap's
                    // collectType in step with the server.
                    if (entity?.code == "0000") {
                        if (productInfo.commodityInfo1.isCollect == "1") {
                            productInfo.commodityInfo1.isCollect = "2"
                            iv_attention.setImageResource(R.mipmap.sc)
                        } else {
                            productInfo.commodityInfo1.isCollect = "1"
                            iv_attention.setImageResource(R.mipmap.has_sc)
                        }
                    }

                    // This is the activity's own dialog member; no local dialog exists in this
                    // handler.
                    dialog.dismiss()
                })
        }
        add_to_car.setOnClickListener {
            if (!::productInfo.isInitialized) return@setOnClickListener
            // The stock check runs before the login check, so a logged-out user tapping an
            // out-of-stock item sees the stock toast, not the login page.
            if (productInfo.commodityInfo1.qty.toInt() <= 0) {
                ToastUtils.showShort("库存不足")
                return@setOnClickListener
            }
            if (UserInfoManager.isLogin()) {
                // Blocks repeat taps while the add runs. Clicks are re-enabled at the end of the
                // count refresh on success, or at once on failure.
                add_to_car.isClickable = false

                ShoppingCarCountManager.addToShoppingCar(
                    AddShoppingCarBean(
                        commodityId = commodityId
                    )
                ).observe(this, Observer<BaseResponseEntity> { entity ->
                    if (entity?.code == "0000") {
                        ToastUtils.showShort("添加成功")
                        // Uses the stock loaded with the page minus the one unit just added. For
                        // example, qty "1" gives 0, so the buy area hides and the sold-out label
                        // shows.
                        if (productInfo.commodityInfo1.qty.toInt() - 1 <= 0) {
                            ll_have.visibility = View.GONE
                            tv_no_have.visibility = View.VISIBLE
                        } else {
                            ll_have.visibility = View.VISIBLE
                            tv_no_have.visibility = View.GONE
                        }
                        //重新拉取购物车数量
                        val shoppingCarCountBean = ShoppingCarCountBean()
                        ShoppingCarCountManager
                            .getShoppingCarTotalCount(shoppingCarCountBean)
                            .observe(this, Observer<ShoppingCarCountEntity> { baseEntity ->
                                if (baseEntity?.code == "0000") {
                                    // Posting to the shared count updates the badge through the
                                    // observer registered in init.
                                    ShoppingCarCountManager.count
                                        .postValue(baseEntity.data.number)
                                }
                                dialog.dismiss()
                                add_to_car.isClickable = true
                            })
                    } else {
                        add_to_car.isClickable = true
                        if (entity?.msg != null) {
                            ToastUtils.showShort(entity.msg)
                        }
                    }
                })
            } else {
                UserInfoManager.startLoginPage()
            }
        }
        tv_buy_now.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            if (!::productInfo.isInitialized) return@setOnClickListener
            // Each tap inflates a new bottom sheet, so the count restarts at 1 and listeners are
            // not shared between taps.
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_product_detail_go_now, null)
            val iv = view.findViewById<ImageView>(R.id.iv)
            val active = view.findViewById<TextView>(R.id.active)
            val product_name = view.findViewById<TextView>(R.id.product_name)
            val rcActive = view.findViewById<RecyclerView>(R.id.rc_active)
            val product_price = view.findViewById<TextView>(R.id.product_price)
            val tv_guige = view.findViewById<TextView>(R.id.tv_guige)
            val fl_minus = view.findViewById<FrameLayout>(R.id.fl_minus)
            val fl_plus = view.findViewById<FrameLayout>(R.id.fl_plus)
            val tv_count = view.findViewById<EditText>(R.id.tv_count)
            val tv_finish = view.findViewById<TextView>(R.id.tv_finish)
            Glide.with(this).load("http://images.example/" + productInfo.commodityInfo1.carouselPhoto1).into(iv)
            product_name.text = productInfo.commodityInfo1.commodityName
            product_price.text = "¥" + productInfo.commodityInfo1.price
            tv_guige.text = "规格: 1*" + productInfo.commodityInfo1.commoditySize + "份"
            tv_count.setText("1")
            val dialog = BottomSheetDialog(this)
            dialog.setContentView(view)
            val adapter = ProductActiveAdapter()
            rcActive.layoutManager = LinearLayoutManager(this)
            rcActive.adapter = adapter
            // The adapter gets the list even when it is null or empty; visibility below only hides
            // the list and its heading.
            adapter.setNewData(productInfo.commodityInfo1.activityDescribes)
            if (productInfo.commodityInfo1.activityDescribes == null || productInfo.commodityInfo1.activityDescribes.isEmpty()) {
                rcActive.visibility = View.GONE
                active.visibility = View.GONE
            } else {
                rcActive.visibility = View.VISIBLE
                active.visibility = View.VISIBLE
            }
            // An unreadable count resets to 1. A valid count drops by one only while above 1, so
            // the minimum through this button is 1.
            fl_minus.setOnClickListener {
                val count = tv_count.text?.toString()?.toIntOrNull()
                if (count == null) {
                    tv_count.setText("1")
                } else {
                    if (count > 1) {
                        val new = count - 1
                        tv_count.setText(new.toString())
                    } else {
                        ToastUtils.showShort("至少购买一个")
                    }
                }
            }
            // The count grows only while below stock. For example, with qty 3 a count of 2 becomes
            // 3, then further taps just show the stock toast.
            fl_plus.setOnClickListener {
                val count = tv_count.text?.toString()?.toIntOrNull()
                if (count == null) {
                    tv_count.setText("1")
                } else {
                    if (productInfo.commodityInfo1.qty.toInt() <= count) {
                        ToastUtils.showShort("库存不足")
                    } else {
                        val new = count + 1
                        tv_count.setText(new.toString())
                    }
                }
            }
            tv_finish.setOnClickListener {
                // An empty or non-numeric count counts as 0.
                val productNum = tv_count.text.toString().toIntOrNull() ?: 0
                if (productNum <= 0) {
                    ToastUtils.showShort("至少购买一个")
                    return@setOnClickListener
                }
                // Same bound as the plus button: the chosen count may reach qty but not pass it.
                if (productInfo.commodityInfo1.qty.toInt() < productNum) {
                    ToastUtils.showShort("库存不足")
                    return@setOnClickListener
                }
                // Uses the spec picked through guigeChange, so guigePosition must index into
                // sizeList. The check is for this one item, whatever an earlier tap sent.
                limitNum.items.clear()
                limitNum.items.add(
                    Item(
                        productInfo.sizeList[guigePosition].commodityId,
                        productInfo.commodityInfo1.commodityName,
                        productInfo.sizeList[guigePosition].commoditySize,
                        tv_count.text.toString()
                    )
                )
                // Runs in two steps. The limit check must pass before the immediate-buy request is
                // sent, and both use the typed count.
                viewModel.limitCommNum(gson.toJson(limitNum))
                    .observe(this, Observer<BaseResponseEntity> { entity ->
                        if (entity?.code == "0000") {
                            //校验通过后立即购买
                            viewModel.addAtonce(
                                gson.toJson(
                                    AddAtonceBean(
                                        number = tv_count.text.toString(),
                                        commodityId = commodityId
                                    )
                                )
                            )
                                .observe(this, Observer<BaseResponseEntity> { atonceEntity ->
                                    if (atonceEntity?.code == "0000") {
                                        // The chosen count is written into productInfo itself. The
                                        // pay page then receives a one-item list, serialized as
                                        // JSON under "productInfo".
                                        productInfo.commodityInfo1.commodityNumber = tv_count.text.toString()
                                        val list = arrayListOf(productInfo)
                                        startActivity(
                                            Intent(
                                                this,
                                                PayActivity::class.java
                                            ).putExtra("productInfo", gson.toJson(list))
                                        )
                                        // Here dialog is the local bottom sheet, closed only when
                                        // the immediate-buy step succeeds.
                                        dialog.dismiss()
                                    } else {
                                        if (atonceEntity?.msg != null) {
                                            ToastUtils.showShort(atonceEntity.msg)
                                        }
                                    }
                                })
                        } else {
                            if (entity?.msg != null) {
                                ToastUtils.showShort(entity.msg)
                            }
                        }
                        // Qualified to reach the activity's dialog rather than the local bottom
                        // sheet. It closes after every limit-check reply, whatever the result.
                        this@ProductDetailActivity.dialog.dismiss()
                    })

            }
            dialog.show()
        }
        icon.setOnClickListener {
            finish()
        }
        rl_add_shop.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            addUserShopComm(
                UserInfoManager.getUserId()!!,
                commodityId
            )
        }
    }

    // Stores the loaded data, sets the collect icon and the stock area, and adopts the data's
    // commodity id for later requests. Until this runs, the share, collect, add-to-cart and
    // buy-now handlers return early.
    fun productDetailInfo(data: ProductDetailEntity.Data) {
        this.productInfo = data
        if (data.commodityInfo1.isCollect == "1") {
            iv_attention.setImageResource(R.mipmap.has_sc)
        } else {
            iv_attention.setImageResource(R.mipmap.sc)
        }
        // Only a stock of exactly 0 shows the sold-out label here.
        if (productInfo.commodityInfo1.qty.toInt() == 0) {
            ll_have.visibility = View.GONE
            tv_no_have.visibility = View.VISIBLE
        } else {
            ll_have.visibility = View.VISIBLE
            tv_no_have.visibility = View.GONE
        }
        commodityId = data.commodityInfo1.commodityId
        // The add-to-shop button shows only for "1". After a successful add, addUserShopComm sets
        // "2" and hides it.
        if(data.isAddShop == "1"){
            rl_add_shop.visibility = View.VISIBLE
        }else{
            rl_add_shop.visibility = View.GONE
        }
    }

    // Starts at 0, the first entry of sizeList, until guigeChange sets another index.
    var guigePosition = 0

    fun guigeChange(position: Int) {
        guigePosition = position
    }

    //跳转到评论界面
    fun jumpTo() {
        // Page 1 is the evaluation fragment, per the order of the fragment list built in init.
        vp.setCurrentItem(1)
    }

    //添加商品到用户店铺
    private fun addUserShopComm(userId: String, commodityId: String) {
        viewModel.addUserShopComm(
            AddUserShopCommBean(
                userId,
                commodityId
            )
        )
            .observe(this, Observer<BaseResponseEntity> { entity ->
                if (entity?.code == "0000") {
                    // This keeps productInfo in step with the hidden button; productDetailInfo
                    // shows the button only for "1".
                    productInfo.isAddShop = "2"
                    rl_add_shop.visibility = View.GONE
                    ToastUtils.showShort("添加成功")
                } else {
                    if (entity?.msg != null) {
                        ToastUtils.showShort(entity.msg)
                    }
                }
            })
    }
}
