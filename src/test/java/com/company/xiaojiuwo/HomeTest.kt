/*
 * Robolectric tests for MainActivity's home tab, checked against the data in BackendServer. They
 * cover what each section shows, where each tap leads, and how adding to the cart changes both the
 * backend cart and the bottom-bar badge. Before each test, freshStart replaces the manager
 * LiveData singletons and grants the location and storage permissions. A test may then log in
 * through SPUtils and call home(), which returns only after every section has loaded. Taps go
 * through opened(), which hands back the intent the tap started, and assertOpens checks that
 * intent's target and extras.
 */
package com.company.xiaojiuwo

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.common.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.home.HomeFragment
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ProductListActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.time.Duration

class HomeTest : AppTest() {

    @Before
    fun freshStart() {
        // These managers hold process-wide LiveData that would keep the last value from an earlier
        // test, so each gets a new instance. The cart count starts as the empty string rather than
        // with no value.
        JumpHomeManager.jumpTo = MutableLiveData()
        JumpHomeManager.transId = MutableLiveData()
        HomeFragmentShopInfoManager.shopInfo = MutableLiveData()
        ShoppingCarCountManager.count = MutableLiveData("")
        // Granted before launch, so MainActivity can locate the shop without waiting on a
        // permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Only the SPUtils keys are written and nothing is sent to the backend. "u0001" is the backend
     * user whose cart rows the tests read.
     */
    private fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
    }

    /** MainActivity as started, once its home tab has every section. */
    private fun home(): Pair<MainActivity, HomeFragment> {
        // mFragments[0] is the home tab.
        val main = launch(MainActivity::class.java).get()
        val home = main.mFragments[0] as HomeFragment
        // Waits for every section: the five featured adapters, the categories, the vertical tiles,
        // the bargain list and the third life item. Without this, later asserts would race the
        // loads.
        waitUntil {
            listOf(home.jp1Adapter, home.jp2Adapter, home.jp3Adapter, home.jp4Adapter, home.jp5Adapter).all { it.itemCount > 0 } &&
                home.topTenAdapter.itemCount > 0 && home.activeVerAdapter.itemCount > 0 && home.activeHorAdapter.cutList.isNotEmpty() &&
                home.requireView().findViewById<TextView>(R.id.tv_life_name3).text.isNotEmpty()
        }
        return main to home
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    override val rowHeight = 8000

    private fun rc(home: HomeFragment, id: Int) = home.requireView().findViewById<RecyclerView>(id)

    /**
     * The cart tab is the third bottom-bar item. Any single TextView directly under it is taken as
     * the badge, so null means no badge is shown.
     */
    private fun badge(main: MainActivity): String? {
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as BottomNavigationMenuView
        val item = menu.getChildAt(2) as BottomNavigationItemView
        return (0 until item.childCount).map { item.getChildAt(it) }.filterIsInstance<TextView>().singleOrNull()?.text?.toString()
    }

    /**
     * nextStartedActivity removes the intent from the shadow's queue. So each tap that starts
     * something must be read exactly once, or later reads would see the earlier intent.
     */
    private fun opened(main: MainActivity, view: View): Intent {
        click(view)
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Only the listed extras are compared, each read as a String; other extras are ignored.
     */
    private fun assertOpens(cls: Class<*>, intent: Intent, vararg extras: Pair<String, String>) {
        assertEquals(cls.name, intent.component!!.className)
        extras.forEach { assertEquals(it.second, intent.getStringExtra(it.first)) }
    }

    @Test
    fun homeSectionsAddToCartAndCategoryTap() {
        login()
        val (main, home) = home()
        val v = home.requireView()
        // The shop name and score come from the shop resolved through the permissions granted in
        // freshStart.
        assertEquals("示例酒行哈尔滨南岗店", v.text(R.id.tv_location))
        assertEquals("4.9", v.text(R.id.tv_shop_score))

        val banner = v.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
        // realCount counts the carousel's pages, and tv_current shows the 1-based page over that
        // total.
        assertEquals(4, banner.realCount)
        assertEquals("1/4", v.text(R.id.tv_current))
        // the carousel turns every 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        // 3.1 s of main-looper time covers exactly one 3 s turn, so the counter moves from 1/4 to
        // 2/4. Idling past 6 s would show 3/4.
        assertEquals("2/4", v.text(R.id.tv_current))

        // activity tiles: 12 banners in six pairs, the rest in one pair; the bargain flipper in the first row
        assertEquals(6, rc(home, R.id.rc_active_hor).adapter!!.itemCount)
        assertEquals(1, rc(home, R.id.rc_active_ver).adapter!!.itemCount)
        // Row 0 of the horizontal list is the bargain row, and its flipper holds three pages.
        val flipper = rc(home, R.id.rc_active_hor).row(0)
        assertEquals(View.VISIBLE, flipper.findViewById<View>(R.id.fl_activity_item).visibility)
        assertEquals(3, flipper.findViewById<ViewFlipper>(R.id.vf).childCount)

        assertEquals("张裕解百纳干红", v.text(R.id.tv_life_name1))
        assertEquals("¥ 88", v.text(R.id.tv_life_price2))
        assertEquals("俏雅梅酒", v.text(R.id.tv_life_name3))
        // The life container as a whole opens the activity list for that activity id.
        assertOpens(FindActiveListActivity::class.java, opened(main, v.findViewById(R.id.ll_life_container)),
            "activityId" to "fa5689c1c6d34c5aba7f85544a9a1a09")

        // featured section 1: seven products and the "more" cell
        val jp1 = rc(home, R.id.rc_jp1)
        assertEquals(8, jp1.adapter!!.itemCount)
        val first = jp1.row(0)
        assertEquals("哈尔滨啤酒小麦王", first.text(R.id.tv_jp_title))
        assertEquals("¥19.90", first.text(R.id.tv_price))
        // Row 1 is the second product. Its commodityId shows that each cell carries its own
        // product.
        assertOpens(ProductDetailActivity::class.java, opened(main, jp1.row(1)), "commodityId" to "p01b")
        // Row 7 is the last cell, the "more" cell, which opens the product list for first category
        // fc05.
        assertOpens(ProductListActivity::class.java, opened(main, jp1.row(7)), "firstClassifyId" to "fc05")

        // the seeded cart holds 4 pieces, 2 of them p01a
        waitUntil { badge(main) == "4" }
        // Tapping add on the first product, p01a, should add exactly one piece: the badge goes
        // from 4 to 5 and the backend row for p01a goes from 2 to 3.
        click(first.findViewById(R.id.iv_add_car))
        waitUntil { badge(main) == "5" }
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast())
        assertEquals(3, BackendServer.db.s.carts.single { it.userId == "u0001" && it.skuId == "p01a" }.number)

        // a category cell opens that category in the Category tab
        val categories = rc(home, R.id.top_rc)
        // Eight category cells. Index 2 is checked by name first, so the tap below is known to hit
        // the intended category.
        assertEquals(8, categories.adapter!!.itemCount)
        assertEquals("葡萄酒", categories.row(2).text(R.id.tv_item_name))
        click(categories.row(2))
        val category = main.mFragments[1] as CategoryFragment
        // Waits until the Category tab is shown and has built its eight tabs, the same count as
        // the home cells.
        waitUntil { category.isAdded && !category.isHidden && category.view?.findViewById<TabLayout>(R.id.tablayout)?.tabCount == 8 }
        // The tab selection is asserted only after this extra idle, once the tabs exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The selected position, 2, matches the tapped home cell's index, and fc03 is that
        // category's id.
        assertEquals(2, category.requireView().findViewById<TabLayout>(R.id.tablayout).selectedTabPosition)
        assertEquals("fc03", category.tabSelectId)
    }

    @Test
    fun addToCartNeedsLoginAndStock() {
        val (main, home) = home()
        val jp1 = rc(home, R.id.rc_jp1)
        // freshStart does not log in, so the add button opens LoginActivity instead of adding.
        assertOpens(LoginActivity::class.java, opened(main, jp1.row(0).findViewById(R.id.iv_add_car)))
        // The backend row for p01a keeps its 2 pieces, so nothing was added.
        assertEquals(2, BackendServer.db.s.carts.single { it.userId == "u0001" && it.skuId == "p01a" }.number)

        // p04a is out of stock
        login()
        assertEquals("福佳白啤酒", jp1.row(5).text(R.id.tv_jp_title))
        click(jp1.row(5).findViewById(R.id.iv_add_car))
        waitUntil { ShadowToast.getTextOfLatestToast() == "库存不足" }
        // The refused add leaves p04a at 1 piece in the backend cart.
        assertEquals(1, BackendServer.db.s.carts.single { it.userId == "u0001" && it.skuId == "p04a" }.number)
    }

    @Test
    fun bannerRouting() {
        val (main, home) = home()
        val hor = rc(home, R.id.rc_active_hor)
        // The row index picks the tile row, and fl1 or fl2 picks one of the row's two tiles.
        fun tile(row: Int, id: Int) = opened(main, hor.row(row).findViewById(id))

        // logged out: the pages that need a user ask for login
        listOf(1 to R.id.fl1, 2 to R.id.fl1, 3 to R.id.fl1, 3 to R.id.fl2, 4 to R.id.fl2).forEach {
            assertOpens(LoginActivity::class.java, tile(it.first, it.second))
        }
        // Tiles that do not need a user open their page even when logged out, each with its own
        // activityId and type.
        assertOpens(NewPersonGiftActivity::class.java, tile(1, R.id.fl2), "activityId" to "a7ee8d2e78de46549bc42d46453afcc0", "type" to "2")
        assertOpens(CouponListActivity::class.java, tile(2, R.id.fl2))
        assertOpens(WebViewActivity::class.java, tile(4, R.id.fl1), "title" to "加盟", "url" to "https://mall.store.example/h5/mine/join-us.html?v=1.1")
        assertOpens(FindActiveListActivity::class.java, tile(5, R.id.fl1), "activityId" to "ha0002")
        assertOpens(ProductDetailActivity::class.java, tile(5, R.id.fl2), "commodityId" to "p13a")
        assertOpens(FindActiveListActivity::class.java, opened(main, rc(home, R.id.rc_active_ver).row(0).findViewById(R.id.fl1)),
            "activityId" to "ha0005")

        // the carousel routes the same way
        val banner = home.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
        // ViewPager2's first child is its internal RecyclerView. The row at banner.currentItem is
        // the page on screen.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        assertOpens(FindActiveListActivity::class.java, opened(main, pages.row(banner.currentItem)),
            "activityId" to "fa5689c1c6d34c5aba7f85544a9a1a09")

        login()
        // After login, the tiles that asked for login open their pages instead. This tile's
        // activityId and type differ from those of its row neighbour, fl2.
        assertOpens(NewPersonGiftActivity::class.java, tile(1, R.id.fl1), "activityId" to "d8ca6247e0f34c6e910a9516805e45c6", "type" to "1")
        assertOpens(CutActiveActivity::class.java, tile(2, R.id.fl1))
        assertOpens(InventGiftActivity::class.java, tile(3, R.id.fl1))
        // The expected URL is built with the same H5Config helper from the shop id, user id, an
        // empty string and the username. So what is checked is the arguments passed, not a fixed
        // URL.
        assertOpens(WebViewActivity::class.java, tile(3, R.id.fl2), "title" to "积分商城",
            "url" to H5Config.getIntegralMallH5Url("01010102", "u0001", "", "示例会员"))
        assertOpens(WebViewActivity::class.java, tile(4, R.id.fl2), "title" to "在线推荐官",
            "url" to H5Config.getRecommendH5Url("01010102", "u0001"))
        // Every tap above had its intent read, so an empty queue shows that no tap started a
        // second page.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun fewTilesAndCategoriesAnEmptySectionAndAMissingOne() {
        // five activity tiles, three categories, section 1 without activities, no section 4
        val s = BackendServer.db.s
        // Keeps every type "1" banner and only five of type "6". The five tiles checked below come
        // from these.
        s.banners = s.banners.filter { it.type == "1" } + s.banners.filter { it.type == "6" }.take(5)
        s.firstClassifies = s.firstClassifies.take(3)
        // Section 1 keeps its activity entry but with an empty classifies list.
        s.activities.first { it.section == "1" }.classifies = listOf()
        s.activities = s.activities.filter { it.section != "4" }
        // The data is changed before launch, so the first load already sees it.
        val main = launch(MainActivity::class.java).get()
        val home = main.mFragments[0] as HomeFragment
        // jp1Adapter at 1 means only the "more" cell is left. The wait also needs home.dialog to
        // be no longer showing.
        waitUntil {
            home.topTenAdapter.itemCount == 3 && home.jp1Adapter.itemCount == 1 && home.jp4Adapter.itemCount > 0 &&
                home.activeHorAdapter.cutList.isNotEmpty() && !home.dialog.isShowing
        }
        // two tile pairs, the fifth tile left out; section 1 shows only its "more" cell
        val hor = rc(home, R.id.rc_active_hor)
        assertEquals(2, hor.adapter!!.itemCount)
        // With five tiles, the vertical list, which held one row before, gets none.
        assertEquals(0, rc(home, R.id.rc_active_ver).adapter!!.itemCount)
        // With section "4" removed, jp5Adapter has no items while jp4Adapter still loaded, as the
        // wait above required.
        assertEquals(0, home.jp5Adapter.itemCount)

        // section 1's image wants the fifth category: nothing opens; section 2's wants the third
        click(home.requireView().findViewById(R.id.iv_jp_1))
        // Only three categories remain, so section 1's image starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)
        assertOpens(ProductListActivity::class.java, opened(main, home.requireView().findViewById(R.id.iv_jp_2)), "firstClassifyId" to "fc03")

        // the same shop picked again: tiles and bargains load anew, the flipper keeps three pages
        assertEquals(3, hor.row(0).findViewById<ViewFlipper>(R.id.vf).childCount)
        // The current list is kept so the identity check below can detect a reload.
        val cuts = home.activeHorAdapter.cutList
        // Posting the same value again still re-notifies the observers, which makes the home tab
        // load the tiles and bargains again.
        HomeFragmentShopInfoManager.shopInfo.postValue(HomeFragmentShopInfoManager.shopInfo.value)
        // !== requires a new list object, not just equal contents.
        waitUntil { home.activeHorAdapter.cutList !== cuts }
        // Still three pages after the reload, rather than six, so a reload does not stack new
        // pages on the old ones.
        assertEquals(3, hor.row(0).findViewById<ViewFlipper>(R.id.vf).childCount)
    }
}
