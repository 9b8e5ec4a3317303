/*
 * Builds the shop home screen: a carousel, a five-column category grid, a three-item lifestyle
 * strip, paired promotion tiles and five featured product sections, each filled from its own
 * HomeViewModel request. initData sets up the fixed grids, shows the loading dialog and then waits
 * on the shared shop LiveData. Each shop emission stores the shop, relabels the header and calls
 * the loaders again, so every section reloads for the newly chosen shop. A response is applied
 * only when its code is "0000" (the cut-price call checks ret == 1 instead). setListener routes
 * taps to product, list, web and mini-program screens; bannerJumpInfo decodes every banner target
 * and addToCar handles add-to-cart for all five sections.
 */
package com.company.xiaojiuwo.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.HomeActiveHorAdapter
import com.company.xiaojiuwo.adapter.HomeActiveVerAdapter
import com.company.xiaojiuwo.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.adapter.HomeJpAdapter
import com.company.xiaojiuwo.adapter.HomeLifeAdapter
import com.company.xiaojiuwo.adapter.HomeTopAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.entity.Banner
import com.company.xiaojiuwo.entity.BannerLinkAndroid
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.WebViewPageManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ProductListActivity
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.ui.selectshop.SelectShopActivity
import com.company.xiaojiuwo.ui.shoppingcar.AddShoppingCarBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.SearchView
import com.company.xiaojiuwo.views.Utils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.youth.banner.listener.OnPageChangeListener

/**
 * Uses dialog and gson, which are not declared in this class and so come from BaseFragment;
 * setListener reads views through requireView, so it needs the layout to be inflated first.
 */
class HomeFragment : BaseFragment() {

    /**
     * Created on first use and kept for the fragment's life; every loader calls it for a fresh
     * LiveData, and each one is observed with this fragment as the lifecycle owner.
     */
    val viewModel by lazy { HomeViewModel() }
    /**
     * Holds the category list for the top grid; setListener also reads it by fixed index when a
     * featured-section image is tapped, so those taps depend on its data having arrived.
     */
    val topTenAdapter by lazy { HomeTopAdapter() }
    val activeVerAdapter by lazy { HomeActiveVerAdapter() }
    val activeHorAdapter by lazy { HomeActiveHorAdapter() }
    val homeLifeAdapter by lazy { HomeLifeAdapter() }
    /**
     * One adapter per featured section, bound to rc_jp1 through rc_jp5 in initData and filled in
     * initJp; the number in each name matches the section's view ids.
     */
    val jp1Adapter by lazy { HomeJpAdapter() }
    val jp2Adapter by lazy { HomeJpAdapter() }
    val jp3Adapter by lazy { HomeJpAdapter() }
    val jp4Adapter by lazy { HomeJpAdapter() }
    val jp5Adapter by lazy { HomeJpAdapter() }

    /**
     * One per featured section, in the same order as jp1Adapter to jp5Adapter; each is written by
     * that section's response in initJp and stays "" until then.
     */
    var firstId = ""
    var secondId = ""
    var thirdId = ""
    var fourId = ""
    var fiveId = ""

    /**
     * Center-crops, then rounds the corners by 5 dp converted to pixels. It is lazy because
     * requireContext throws before the fragment is attached; it is first used inside an initJp
     * response callback.
     */
    val options by lazy {
        RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dp2px(requireContext(), 5f)))
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Colors the status and navigation bars, switches to dark status-bar text to contrast with the
     * colored bar, and fits the content to the system windows so it is not drawn under the status
     * bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)
            .keyboardEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_0085f6)
            .statusBarColor(R.color.color_6d99d6)
            .init()
    }

    /**
     * These grids get their layout managers and adapters once, before any request goes out, so the
     * later adapter updates land on views that are already wired.
     */
    override fun initData() {
        val rc_active_ver = requireView().findViewById<RecyclerView>(R.id.rc_active_ver)
        // Two columns with scrolling turned off in both directions, so the grid never scrolls on
        // its own; the same setup repeats for each grid below.
        rc_active_ver.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_active_ver.adapter = activeVerAdapter

        val rc_active_hor = requireView().findViewById<RecyclerView>(R.id.rc_active_hor)
        // Only this grid also turns off nested scrolling, so it dispatches no nested scroll events
        // to its parent.
        rc_active_hor.isNestedScrollingEnabled = false
        rc_active_hor.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_active_hor.adapter = activeHorAdapter

        val rc_jp1 = requireView().findViewById<RecyclerView>(R.id.rc_jp1)
        rc_jp1.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_jp1.adapter = jp1Adapter

        val rc_jp2 = requireView().findViewById<RecyclerView>(R.id.rc_jp2)
        rc_jp2.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_jp2.adapter = jp2Adapter

        val rc_jp3 = requireView().findViewById<RecyclerView>(R.id.rc_jp3)
        rc_jp3.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_jp3.adapter = jp3Adapter

        val rc_jp4 = requireView().findViewById<RecyclerView>(R.id.rc_jp4)
        rc_jp4.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_jp4.adapter = jp4Adapter

        val rc_jp5 = requireView().findViewById<RecyclerView>(R.id.rc_jp5)
        rc_jp5.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_jp5.adapter = jp5Adapter

        // Shown once here; it is dismissed only by the activityType "4" response in initJp and by
        // the add-to-cart response in addToCar.
        dialog.show()

        // Each emission reruns every loader, and each loader registers a new observer on the
        // LiveData its request returns, so switching shops triggers a full reload. initCutBanner
        // is not called here; it runs from initBannerInfo after a successful banner response.
        HomeFragmentShopInfoManager.shopInfo.observe(this, {
            // Runs before the loaders, so the shop is stored before any section request goes out.
            ShopInfoManager.saveShopInfo(it)
            requireView().findViewById<TextView>(R.id.tv_location).text = it.shopName
            requireView().findViewById<TextView>(R.id.tv_shop_score).text = it.storesScore
            // The call order only decides which request starts first; each section fills when its
            // own response arrives, in whatever order they come back.
            initBanner()
            initTopTen()
            initLifeInfo()
            initBannerInfo()
            initJp()
        })
    }

    /**
     * Requests cut-price data and passes its list to the horizontal tile adapter; ret must equal
     * 1, and any other value or a null response leaves the tiles without cut info.
     */
    private fun initCutBanner() {
        viewModel.cutInfo(CutBean()).observe(this, {
            if (it != null && it.ret == 1) {
                activeHorAdapter.setCutInfo(it.data.list)
            }
        })
    }

    /**
     * Loads the five featured sections; each list gets an empty trailing item
     * that opens the section's product list when clicked.
     */
    private fun initJp() {

        // activityType values map to sections out of numeric order: "1" feeds section 1, "2"
        // section 2, "5" section 3, "3" section 4 and "4" section 5. All five requests go out
        // together.
        viewModel.homeJp(Gson().toJson(HomeJpBean(activityType = "1"))).observe(this, {
            // A null response or any code other than "0000" leaves this section's grid, image and
            // id as they were.
            if (it?.code == "0000") {
                // Only the first activity's id is kept; an empty activityList gives "".
                firstId =
                    it.data.activity.activityList.getOrNull(0)?.id ?: ""
                // Skipped while the fragment is detached, since context is then null; the cover
                // image path is activityPhoto appended to the server host.
                context?.let { ctx ->
                    Glide.with(ctx).load("http://mall.store.example/" + it.data.activity.activityPhoto)
                        .apply(options)
                        .into(requireView().findViewById<ImageView>(R.id.iv_jp_1))
                }
                // Appends one all-empty Commodity as the last grid cell; its empty commodityName
                // is how jp1Adapter's item click tells it apart and forwards it to the section
                // image. For example, five real items become six cells.
                it.data.activity.commodityList = it.data.activity.commodityList +
                        HomeJpEntity.Data.Activity.Commodity("", "", ArrayList<String>(), "", "", "", 0, false, "", "", "")
                // The list passed in already carries the trailing placeholder, so the adapter
                // shows it last.
                jp1Adapter.setNewData(it.data.activity.commodityList)
            }
        })

        // Same steps as section 1 for activityType "2", writing secondId, iv_jp_2 and jp2Adapter.
        viewModel.homeJp(Gson().toJson(HomeJpBean(activityType = "2"))).observe(this, {
            if (it?.code == "0000") {
                secondId =
                    it.data.activity.activityList.getOrNull(0)?.id ?: ""
                context?.let { ctx ->
                    Glide.with(ctx).load("http://mall.store.example/" + it.data.activity.activityPhoto)
                        .apply(options)
                        .into(requireView().findViewById<ImageView>(R.id.iv_jp_2))
                }
                it.data.activity.commodityList = it.data.activity.commodityList +
                        HomeJpEntity.Data.Activity.Commodity("", "", ArrayList<String>(), "", "", "", 0, false, "", "", "")
                jp2Adapter.setNewData(it.data.activity.commodityList)
            }
        })

        // Section 3 is fed by activityType "5", not "3"; it writes thirdId, iv_jp_3 and
        // jp3Adapter.
        viewModel.homeJp(Gson().toJson(HomeJpBean(activityType = "5"))).observe(this, {
            if (it?.code == "0000") {
                thirdId =
                    it.data.activity.activityList.getOrNull(0)?.id ?: ""
                context?.let { ctx ->
                    Glide.with(ctx).load("http://mall.store.example/" + it.data.activity.activityPhoto)
                        .apply(options)
                        .into(requireView().findViewById<ImageView>(R.id.iv_jp_3))
                }
                it.data.activity.commodityList = it.data.activity.commodityList +
                        HomeJpEntity.Data.Activity.Commodity("", "", ArrayList<String>(), "", "", "", 0, false, "", "", "")
                jp3Adapter.setNewData(it.data.activity.commodityList)
            }
        })
        // Section 4 uses activityType "3", writing fourId, iv_jp_4 and jp4Adapter.
        viewModel.homeJp(Gson().toJson(HomeJpBean(activityType = "3"))).observe(this, {
            if (it?.code == "0000") {
                fourId =
                    it.data.activity.activityList.getOrNull(0)?.id ?: ""
                context?.let { ctx ->
                    Glide.with(ctx).load("http://mall.store.example/" + it.data.activity.activityPhoto)
                        .apply(options)
                        .into(requireView().findViewById<ImageView>(R.id.iv_jp_4))
                }
                it.data.activity.commodityList = it.data.activity.commodityList +
                        HomeJpEntity.Data.Activity.Commodity("", "", ArrayList<String>(), "", "", "", 0, false, "", "", "")
                jp4Adapter.setNewData(it.data.activity.commodityList)
            }
        })
        // Section 5 uses activityType "4"; this is also the observer that closes the loading
        // dialog.
        viewModel.homeJp(Gson().toJson(HomeJpBean(activityType = "4"))).observe(this, {
            if (it?.code == "0000") {
                fiveId =
                    it.data.activity.activityList.getOrNull(0)?.id ?: ""
                context?.let { ctx ->
                    Glide.with(ctx).load("http://mall.store.example/" + it.data.activity.activityPhoto)
                        .apply(options)
                        .into(requireView().findViewById<ImageView>(R.id.iv_jp_5))
                }
                it.data.activity.commodityList = it.data.activity.commodityList +
                        HomeJpEntity.Data.Activity.Commodity("", "", ArrayList<String>(), "", "", "", 0, false, "", "", "")
                jp5Adapter.setNewData(it.data.activity.commodityList)
            }
            // The loading dialog shown in initData is dismissed when the activityType "4" response
            // arrives, whatever its code. The other four responses never close it, whatever order
            // they arrive in.
            dialog.dismiss()
        })
    }

    /**
     * Fills the three fixed lifestyle tiles from one activity's commodities, using the shop id
     * stored under "shopID" in SPUtils, so the tiles follow whichever shop was last stored there.
     */
    private fun initLifeInfo() {
        //生活美学
        viewModel.commodityList(
            Gson().toJson(
                HomeLifeBean(
                    shopId = SPUtils.getInstance().getString("shopID").toString(),
                    activityId = "fa5689c1c6d34c5aba7f85544a9a1a09"
                )
            )
        ).observe(this, {
            // The block empties the three tiles, then reads list[0] to list[2]. With fewer than
            // three commodities, the exception is caught and printed, and the tiles past the
            // failing index stay empty.
            try {
                if (it?.code == "0000") {
                    it.data.activity.commodityList.let { list ->
                        listOf(R.id.tv_life_name1, R.id.tv_life_price1, R.id.tv_life_name2, R.id.tv_life_price2, R.id.tv_life_name3, R.id.tv_life_price3)
                            .forEach { id -> requireView().findViewById<TextView>(id).text = "" }
                        // Glide's clear cancels any pending load into these views and drops their
                        // current image, so a slow load from the previous shop cannot paint over
                        // the new tiles.
                        listOf(R.id.iv_product1, R.id.iv_product2, R.id.iv_product3)
                            .forEach { id -> Glide.with(this).clear(requireView().findViewById<ImageView>(id)) }
                        requireView().findViewById<TextView>(R.id.tv_life_name1).text =
                            list[0].commodityName
                        requireView().findViewById<TextView>(R.id.tv_life_price1).text =
                            "¥ ${list[0].retailPrice}"
                        // Glide.with(this) ties these loads to the fragment's lifecycle, while the
                        // featured sections load through the context instead.
                        Glide.with(this).load("http://mall.store.example/" + list[0].commodityUrl)
                            .into(requireView().findViewById<ImageView>(R.id.iv_product1))

                        requireView().findViewById<TextView>(R.id.tv_life_name2).text =
                            list[1].commodityName
                        requireView().findViewById<TextView>(R.id.tv_life_price2).text =
                            "¥ ${list[1].retailPrice}"
                        Glide.with(this).load("http://mall.store.example/" + list[1].commodityUrl)
                            .into(requireView().findViewById<ImageView>(R.id.iv_product2))

                        requireView().findViewById<TextView>(R.id.tv_life_name3).text =
                            list[2].commodityName
                        requireView().findViewById<TextView>(R.id.tv_life_price3).text =
                            "¥ ${list[2].retailPrice}"
                        Glide.with(this).load("http://mall.store.example/" + list[2].commodityUrl)
                            .into(requireView().findViewById<ImageView>(R.id.iv_product3))
                    }
                }
            } catch (e: Exception) {
                // Besides the short-list case, this also catches anything else thrown in the
                // block, such as requireView once the view is gone; the tiles then stay as they
                // are at that point.
                e.printStackTrace()
            }
        })
    }

    private fun initBannerInfo() {
        // Splits one banner list into two-tile rows for two grids. The pairing is positional, so
        // the server's list order decides which banners share a row and which grid they land in.
        viewModel.bannerInfo().observe(this, { banner ->
            if (banner?.code == "0000") {
                val bannerList = banner.data.bannerList

                val horizontalPairs = ArrayList<ArrayList<Banner>>()
                // Banner pairing rule: the first 12 entries (indexes 0 to 11) become up to six
                // pairs for the horizontal grid. Each step reads i and i + 1, so an unpaired last
                // entry is left out. For example, with 16 banners, indexes 0 to 11 give six
                // horizontal pairs and 12 to 15 give two vertical pairs.
                for (i in 0 until minOf(12, bannerList.size) - 1 step 2) {
                    val pair = ArrayList<Banner>()
                    pair.add(bannerList[i])
                    pair.add(bannerList[i + 1])
                    horizontalPairs.add(pair)
                }
                // The pairs are set before the cut-price request even starts; a failed banner
                // response skips the cut-price request entirely.
                activeHorAdapter.setNewData(horizontalPairs)
                initCutBanner()
                // For example, with 15 banners the range is 12 until 14, giving one pair from
                // indexes 12 and 13 and leaving out 14; with 13 or fewer banners the range is
                // empty and the vertical grid gets an empty list.
                val verticalPairs = ArrayList<ArrayList<Banner>>()
                // The vertical grid pairs whatever follows index 11; with an odd count past 12 the
                // last entry has no partner and is left out.
                for (i in 12 until bannerList.size - 1 step 2) {
                    val pair = ArrayList<Banner>()
                    pair.add(bannerList[i])
                    pair.add(bannerList[i + 1])
                    verticalPairs.add(pair)
                }
                activeVerAdapter.setNewData(verticalPairs)
            }
        })
    }

    /**
     * Reassigns the five-column grid's layout manager and adapter on every call, so this happens
     * again on each shop emission before the new category list arrives.
     */
    private fun initTopTen() {
        val top_rc = requireView().findViewById<RecyclerView>(R.id.top_rc)
        top_rc.layoutManager = object : GridLayoutManager(context, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        top_rc.adapter = topTenAdapter
        viewModel.firstClassifyList().observe(this, {
            if (it?.code == "0000") {
                // With scrolling off, more than five categories simply wrap into extra rows; the
                // featured images in setListener read indexes 0, 2, 3, 4 and 5 of this list.
                topTenAdapter.setNewData(it.data.firstClassifyList)
            }
        })
    }

    /**
     * True while an add-to-cart request is in flight; a second tap in that time returns without
     * sending another request. It is cleared in the response observer, whatever the result.
     */
    var isAddCar = false
    /**
     * Shared by the child-click listeners of all five sections. Only a tap on the view with id
     * iv_add_car does anything, so taps on an item's other child views are ignored. A logged-out
     * user is sent to the login page and no request is made.
     */
    fun addToCar(viewId: Int, commodityId: String) {
        when (viewId) {
            R.id.iv_add_car -> {
                if (UserInfoManager.isLogin()) {
                    if (isAddCar) {
                        return
                    }
                    isAddCar = true
                    ShoppingCarCountManager.addToShoppingCar(
                        AddShoppingCarBean(
                            commodityId = commodityId
                        )
                    ).observe(this, { addCarEntity ->
                        if (addCarEntity?.code == "0000") {
                            ToastUtils.showShort("添加购物车成功")
                            // After a successful add, fetches the cart total and posts its number
                            // to ShoppingCarCountManager.count; postValue delivers it
                            // asynchronously on the main thread to that LiveData's observers.
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                .observe(
                                    this,
                                    { shoppingCarCountEntity ->
                                        if (shoppingCarCountEntity?.code == "0000") {
                                            ShoppingCarCountManager.count.postValue(
                                                shoppingCarCountEntity.data.number
                                            )
                                        }
                                    })
                        }else{
                            // Shown for a null response as well as for every code other than
                            // "0000", since the check above treats them the same.
                            ToastUtils.showShort("库存不足")
                        }
                        // Runs for both outcomes before the flag is cleared, and also closes the
                        // loading dialog if it is still showing.
                        dialog.dismiss()
                        isAddCar = false
                    })

                } else {
                    UserInfoManager.startLoginPage()
                }
            }
        }
    }


    /**
     * Builds a new HomeBannerAdapter from each successful response and starts the carousel; a
     * counter label shows the current page out of the list size.
     */
    private fun initBanner() {
        viewModel.banner().observe(this, { entity ->
            if (entity?.code == "0000") {
                val adapter = HomeBannerAdapter(entity.data.bannerList)
                requireView().findViewById<com.youth.banner.Banner<Banner, HomeBannerAdapter>>(R.id.banner).setAdapter(
                    adapter
                )
                requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).start()
                requireView().findViewById<TextView>(R.id.tv_current).visibility = View.VISIBLE
                // Starts at "1/N" because the carousel opens on its first page; with 5 banners it
                // reads "1/5".
                requireView().findViewById<TextView>(R.id.tv_current).text =
                    "1/${entity.data.bannerList.size}"
                // This is registered inside the response callback, so each successful response,
                // one per shop emission, adds another listener to the same banner view; each of
                // them writes the counter.
                requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
                    .addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // position is zero-based, hence the +1: selecting the third of five
                        // banners shows "3/5".
                        override fun onPageSelected(position: Int) {
                            requireView().findViewById<TextView>(R.id.tv_current).text =
                                "${(position + 1)}/${entity.data.bannerList.size}"
                        }

                        override fun onPageScrollStateChanged(state: Int) {

                        }

                    })
                // adapter.getData(position) returns the banner on the tapped page, which then goes
                // through the same routing as the promotion tiles.
                adapter.setOnBannerListener { _, position ->
                    bannerJumpInfo(adapter.getData(position))
                }

            }
        })
    }

    /**
     * Routes a banner to its target. carouselType "1" opens an activity list by banner.activity
     * and "2" opens a product page by banner.comm. Anything else, including a null banner or type,
     * is parsed as JSON from linkUrlAnd and matched on its name, with its type choosing among
     * variants. The body sits in a try with an empty catch, so any failure ends with no screen
     * opened and nothing logged.
     */
    private fun bannerJumpInfo(banner: Banner?) {
        try {
            if (banner?.carouselType  == "1") {
                startActivity(
                    Intent(
                        activity,
                        FindActiveListActivity::class.java
                    ).putExtra("activityId", banner.activity)
                )
            } else if (banner?.carouselType  == "2") {
                startActivity(
                    Intent(
                        activity,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", banner.comm)
                )
            } else {
                // For a null linkUrlAnd Gson returns null, and reading link.name then throws; the
                // catch below absorbs it.
                val link = gson.fromJson(
                    banner?.linkUrlAnd,
                    BannerLinkAndroid::class.java
                )
                // A name that matches none of the branches opens nothing.
                when (link.name) {
                    "InventGiftActivity" -> {
                        // Screens that need an account check UserInfoManager.isLogin first and
                        // send a logged-out user to the login page instead.
                        if (UserInfoManager.isLogin()) {
                            startActivity(Intent(activity, InventGiftActivity::class.java))
                        } else {
                            UserInfoManager.startLoginPage()
                        }
                    }
                    "WebViewActivity" -> {
                        // Within this branch the type picks the page. "score_mall" and
                        // "recommend_person" need a login and pass shop and user data to the
                        // H5Config URL builders, while "add_to_us" opens a fixed page for anyone;
                        // any other type opens nothing.
                        if (link.type == "score_mall") {
                            if (UserInfoManager.isLogin()) {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "积分商城",
                                    H5Config.getIntegralMallH5Url(
                                        ShopInfoManager.getShopId(),
                                        UserInfoManager.getUserId(),
                                        UserInfoManager.getUserAvatarUrl(),
                                        UserInfoManager.getNickname()
                                    )
                                )
                            } else {
                                UserInfoManager.startLoginPage()
                            }
                        } else if (link.type == "add_to_us") {
                            WebViewPageManager.startWebViewPage(
                                activity,
                                "加盟",
                                "https://mall.store.example/h5/mine/join-us.html?v=1.1"
                            )
                        } else if (link.type == "recommend_person") {
                            if (UserInfoManager.isLogin()) {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "在线推荐官",
                                    H5Config.getRecommendH5Url(
                                        ShopInfoManager.getShopId(),
                                        UserInfoManager.getUserId()
                                    )
                                )
                            } else {
                                UserInfoManager.startLoginPage()
                            }
                        }
                    }
                    "NewPersonGiftActivity" -> {
                        // Type "1" requires a login and type "2" does not; each passes its own
                        // fixed activity id together with the matching type extra. Other types
                        // open nothing.
                        if (link.type == "1") {
                            if (UserInfoManager.isLogin()) {
                                startActivity(
                                    Intent(
                                        activity,
                                        NewPersonGiftActivity::class.java
                                    ).putExtra(
                                        "activityId",
                                        "d8ca6247e0f34c6e910a9516805e45c6"
                                    ).putExtra("type", "1")
                                )
                            } else {
                                UserInfoManager.startLoginPage()
                            }
                        } else if (link.type == "2") {
                            startActivity(
                                Intent(
                                    activity,
                                    NewPersonGiftActivity::class.java
                                ).putExtra("activityId", "a7ee8d2e78de46549bc42d46453afcc0").putExtra("type", "2")
                            )
                        }
                    }
                    "CutActiveActivity" -> {
                        if (UserInfoManager.isLogin()) {
                            startActivity(
                                Intent(
                                    activity,
                                    CutActiveActivity::class.java
                                )
                            )
                        } else {
                            UserInfoManager.startLoginPage()
                        }
                    }
                    "live" -> {
                        // activity!! throws when the fragment is detached, and the catch below
                        // absorbs that. Otherwise WxManager launches a release-type mini program
                        // at its live-list path.
                        WxManager.startWeChatMiniProgram(
                            activity!!,
                            appId = "WX_MINI_PROGRAM_APP_ID",
                            userName = "WX_MINI_PROGRAM_ORIGINAL_ID",
                            path = "pages/live-list/index",
                            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                        )
                    }
                    "CouponListActivity" -> {
                        // Opens with no login check.
                        startActivity(Intent(activity, CouponListActivity::class.java))
                    }
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Calls the base version first, then attaches every click handler; they all read views through
     * requireView, so this must run while the view exists.
     */
    override fun setListener() {
        super.setListener()
        requireView().findViewById<RelativeLayout>(R.id.rl_select_shop).setOnClickListener {
            startActivity(Intent(activity, SelectShopActivity::class.java))
        }
        // Posts 1 to JumpHomeManager.jumpTo and the tapped category's firstClassifyId to transId;
        // what happens next is up to the observers of those LiveData.
        topTenAdapter.setOnItemClickListener { _, _, pos ->
            JumpHomeManager.jumpTo.postValue(1)
            JumpHomeManager.transId.postValue(topTenAdapter.data[pos].firstClassifyId)
        }
        requireView().findViewById<SearchView>(R.id.search).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        // Each section image opens a fixed position in the category list: jp1 uses index 4, jp2
        // index 2, jp3 index 5, jp4 index 0, jp5 index 3. A tap does nothing while topTenAdapter
        // holds no category at that index.
        requireView().findViewById<ImageView>(R.id.iv_jp_1).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ProductListActivity::class.java
                ).putExtra("firstClassifyId",
                    (topTenAdapter.data.getOrNull(4) ?: return@setOnClickListener).firstClassifyId
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_jp_2).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ProductListActivity::class.java
                ).putExtra("firstClassifyId",
                    (topTenAdapter.data.getOrNull(2) ?: return@setOnClickListener).firstClassifyId
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_jp_3).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ProductListActivity::class.java
                ).putExtra("firstClassifyId",
                    (topTenAdapter.data.getOrNull(5) ?: return@setOnClickListener).firstClassifyId
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_jp_4).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ProductListActivity::class.java
                ).putExtra("firstClassifyId",
                    (topTenAdapter.data.getOrNull(0) ?: return@setOnClickListener).firstClassifyId
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_jp_5).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ProductListActivity::class.java
                ).putExtra("firstClassifyId",
                    (topTenAdapter.data.getOrNull(3) ?: return@setOnClickListener).firstClassifyId
                )
            )
        }

        // Each row holds exactly two banners, built in initBannerInfo, so fl1 maps to index 0 and
        // fl2 to index 1; other child views are ignored.
        activeHorAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl1) {
                bannerJumpInfo(activeHorAdapter.data[position][0])
            } else if (view.id == R.id.fl2) {
                bannerJumpInfo(activeHorAdapter.data[position][1])
            }
        }

        // Same two-slot mapping for the rows of the vertical grid.
        activeVerAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl1) {
                bannerJumpInfo(activeVerAdapter.data[position][0])
            } else if (view.id == R.id.fl2) {
                bannerJumpInfo(activeVerAdapter.data[position][1])
            }
        }

        // Opens the full activity list for the same activity id the lifestyle tiles were loaded
        // from.
        requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).setOnClickListener {
            // Clicks are turned off for 2000 ms so a quick double tap cannot open the list twice;
            // the delayed post turns them back on.
            requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).isClickable =
                false
            requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).postDelayed({
                requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).isClickable =
                    true
            }, 2000)
            startActivity(
                Intent(
                    activity,
                    FindActiveListActivity::class.java
                ).putExtra("activityId", "fa5689c1c6d34c5aba7f85544a9a1a09")
            )
        }

        // Any item with an empty commodityName, which includes the trailing placeholder from
        // initJp, forwards to iv_jp_1's click and so opens category index 4; any other item opens
        // its product detail page by commodityId.
        jp1Adapter.setOnItemClickListener { _, _, i ->
            if (jp1Adapter.data[i].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_1).performClick()
            } else {
                startActivity(
                    Intent(
                        activity,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", jp1Adapter.data[i].commodityId)
                )
            }
        }

        // Child taps go to addToCar with this item's commodityId; addToCar ignores every view
        // except iv_add_car.
        jp1Adapter.setOnItemChildClickListener { _, view, i ->
            addToCar(view.id, jp1Adapter.data[i].commodityId)
        }

        // Same rule as section 1; an empty-named item forwards to iv_jp_2, which uses category
        // index 2.
        jp2Adapter.setOnItemClickListener { _, _, i ->
            if (jp2Adapter.data[i].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_2).performClick()
            } else {
                startActivity(
                    Intent(
                        activity,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", jp2Adapter.data[i].commodityId)
                )
            }
        }

        jp2Adapter.setOnItemChildClickListener { _, view, i ->
            addToCar(view.id, jp2Adapter.data[i].commodityId)
        }

        // Same rule; an empty-named item forwards to iv_jp_3, which uses category index 5.
        jp3Adapter.setOnItemClickListener { _, _, i ->
            if (jp3Adapter.data[i].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_3).performClick()
            } else {
                startActivity(
                    Intent(
                        activity,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", jp3Adapter.data[i].commodityId)
                )
            }
        }

        jp3Adapter.setOnItemChildClickListener { _, view, i ->
            addToCar(view.id, jp3Adapter.data[i].commodityId)
        }

        // Same rule; an empty-named item forwards to iv_jp_4, which uses category index 0.
        jp4Adapter.setOnItemClickListener { _, _, i ->
            if (jp4Adapter.data[i].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_4).performClick()
            } else {
                startActivity(
                    Intent(
                        activity,
                        ProductDetailActivity::class.java
                    ).putExtra("commodityId", jp4Adapter.data[i].commodityId)
                )
            }
        }

        jp4Adapter.setOnItemChildClickListener { _, view, i ->
            addToCar(view.id, jp4Adapter.data[i].commodityId)
        }

        // Same rule; an empty-named item forwards to iv_jp_5, which uses category index 3.
        jp5Adapter.setOnItemClickListener { _, _, i ->
            if (jp5Adapter.data[i].commodityName == "") {
                requireView().findViewById<ImageView>(R.id.iv_jp_5).performClick()
            } else {
                startActivity(
                    Intent(this.activity, ProductDetailActivity::class.java).putExtra(
                        "commodityId",
                        jp5Adapter.data[i].commodityId
                    )
                )
            }
        }

        // Same add-to-cart path as the other four sections, sharing the single isAddCar guard, so
        // an add started from any section blocks the others until its response arrives.
        jp5Adapter.setOnItemChildClickListener { _, view, i ->
            addToCar(view.id, jp5Adapter.data[i].commodityId)
        }
    }

}
