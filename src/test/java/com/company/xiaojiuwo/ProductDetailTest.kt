/*
 * Covers the product detail screen: loading a size, reviews, size switching, cart, follow, adding
 * to the member's shop, share and the buy-now sheet with its stock and limit checks. Each test
 * opens ProductDetailActivity with a commodity id and waits until the detail fragment shows the
 * expected name and price. The screen is a ViewPager2 with a detail fragment and a review
 * fragment. Results are checked against the views, started intents, toasts and the rows stored in
 * BackendServer.db, which tests edit first to set stock, limits or reviews.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailFragment
import com.company.xiaojiuwo.ui.productlist.ProductEvaluationFragment
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import stubserver.Review

class ProductDetailTest : AppTest() {

    @Before
    fun login() {
        // Before each test, stores a logged-in user and a shop in SPUtils.
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    private fun open(id: String) = launch(ProductDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("commodityId", id)).get()

    /**
     * reified lets the is T check run on the fragment list; the wait ends only once a fragment of
     * that type has its view created.
     */
    private inline fun <reified T : Fragment> ProductDetailActivity.page(): View {
        waitUntil { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.first { it is T }.requireView()
    }

    private fun ProductDetailActivity.detail() = page<ProductDetailFragment>()

    /**
     * A size change reuses the same activity, so name and price are matched together to know the
     * new size has loaded.
     */
    private fun ProductDetailActivity.loaded(name: String, price: String) = waitUntil {
        detail().findViewById<TextView>(R.id.name).text.toString() == name &&
                detail().findViewById<TextView>(R.id.cut_price).text.toString() == price
    }

    /** Opens the buy-now sheet and confirms it with [plus] more than one piece. */
    private fun buyNow(a: ProductDetailActivity, plus: Int = 0): View {
        // Each plus tap adds one to the starting count of one, so plus = 1 confirms two pieces;
        // the sheet's decor view is returned to check it later.
        click(a.findViewById(R.id.tv_buy_now))
        val sheet = ShadowDialog.getLatestDialog()
        repeat(plus) { click(sheet.findViewById(R.id.fl_plus)) }
        click(sheet.findViewById(R.id.tv_finish))
        return sheet.window!!.decorView
    }

    @Test
    fun detailReviewsSizesCartAndBuyNow() {
        val a = open("p01a")
        a.loaded("哈尔滨啤酒小麦王", "¥19.90")
        val d = a.detail()
        // price shows the list price, while cut_price, matched in loaded, shows the selling price.
        assertEquals("¥24", d.findViewById<TextView>(R.id.price).text.toString())
        assertEquals("麦香浓郁,冰爽顺口", d.findViewById<TextView>(R.id.summary).text.toString())
        assertEquals(3, (d.findViewById<Banner<*, *>>(R.id.banner).adapter as BannerAdapter<*, *>).realCount)
        // The picture list holds the sku's detail images plus three further rows.
        assertEquals(BackendServer.db.skus["p01a"]!!.p.details.size + 3, d.findViewById<RecyclerView>(R.id.rc_pic_show).adapter!!.itemCount)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.ll_active).visibility)
        val sizes = d.findViewById<RecyclerView>(R.id.rc_guige)
        assertEquals(2, sizes.adapter!!.itemCount)

        // the review preview (both specs' reviews) opens the review tab
        waitUntil { d.findViewById<View>(R.id.co_evaluation).visibility == View.VISIBLE }
        // The preview counts the reviews of both sizes; tapping it moves the pager to the review
        // page at index 1.
        assertEquals("商品评价(2)", d.findViewById<TextView>(R.id.tv_count_evaluation).text.toString())
        click(d.findViewById(R.id.co_evaluation))
        assertEquals(1, a.findViewById<ViewPager2>(R.id.vp).currentItem)
        val reviews = a.page<ProductEvaluationFragment>().findViewById<RecyclerView>(R.id.rc_evaluation)
        waitUntil { reviews.adapter!!.itemCount == 2 }

        // a size tap reloads the detail for that size
        click(sizes.row(1))
        // Row 1 is the p01b size, and the activity's commodityId follows it.
        a.loaded("哈尔滨啤酒小麦王", "¥49")
        assertEquals("p01b", a.commodityId)

        click(a.findViewById(R.id.add_to_car))
        // The seeded cart holds four pieces, so one more makes "5" in the shared cart count and in
        // the badge.
        waitUntil { ShoppingCarCountManager.count.value == "5" }
        assertEquals("5", a.findViewById<TextView>(R.id.shopping_car_num).text.toString())
        assertTrue(BackendServer.db.s.carts.any { it.userId == "u0001" && it.skuId == "p01b" })

        buyNow(a, plus = 1)
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // The buy-now item reaches PayActivity as JSON, here p01b with a count of 2, and the
        // server records the same pair.
        assertTrue(pay.getStringExtra("productInfo")!!.contains("\"commodityId\":\"p01b\""))
        assertTrue(pay.getStringExtra("productInfo")!!.contains("\"commodityNumber\":\"2\""))
        assertEquals(Pair("p01b", 2), BackendServer.db.buyNow["u0001"])
    }

    @Test
    fun followAddToMyShopShareAndCart() {
        val a = open("p01a")
        a.loaded("哈尔滨啤酒小麦王", "¥19.90")
        val icon = a.findViewById<ImageView>(R.id.iv_attention)
        // The follow icon swaps between two images as the follow is added and removed, and each
        // change is stored in the follow rows.
        assertEquals(R.mipmap.sc, shadowOf(icon.drawable).createdFromResId)
        click(a.findViewById(R.id.rl_sc))
        waitUntil { ShadowToast.getTextOfLatestToast() == "关注成功" }
        assertEquals(R.mipmap.has_sc, shadowOf(icon.drawable).createdFromResId)
        assertTrue(BackendServer.db.s.follows.any { it.userId == "u0001" && it.skuId == "p01a" })
        click(a.findViewById(R.id.rl_sc))
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消关注成功" }
        assertEquals(R.mipmap.sc, shadowOf(icon.drawable).createdFromResId)
        assertFalse(BackendServer.db.s.follows.any { it.userId == "u0001" && it.skuId == "p01a" })

        // u0001 has a shop, and p01a is not in it yet
        val addShop = a.findViewById<View>(R.id.rl_add_shop)
        // The add-to-shop entry is shown only while the product is not yet in u0001's shop, and
        // hides once it is added.
        assertEquals(View.VISIBLE, addShop.visibility)
        click(addShop)
        waitUntil { addShop.visibility == View.GONE }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(BackendServer.db.s.userShopComms.any { it.userId == "u0001" && it.skuId == "p01a" })

        click(a.findViewById(R.id.share))
        val sheet = ShadowDialog.getLatestDialog()
        // Sharing closes the sheet and starts a chooser whose text is the name, a newline, then a
        // link carrying the commodity id.
        click(sheet.findViewById(R.id.wx_cicle))
        assertFalse(sheet.isShowing)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("哈尔滨啤酒小麦王\n"))
        assertTrue(text.contains("commodityId=p01a"))

        click(a.findViewById(R.id.rl_car))
        // The cart entry sets the home jump target to 2 and closes the detail.
        assertEquals(2, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun buyNowChecksTheLimitOfTheShownSize() {
        // one piece per member; u0001 has bought p13a (700ml) before, not p13b (1L)
        BackendServer.db.skus["p13a"]!!.p.astrictQty = 1
        val b = open("p13b")
        b.loaded("尊尼获加黑牌威士忌", "¥368")
        // The limit on p13a does not apply to p13b, so buying the 1L size goes through.
        buyNow(b)
        waitUntil { shadowOf(b).peekNextStartedActivity() != null }
        assertEquals(PayActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)

        val a = open("p13a")
        a.loaded("尊尼获加黑牌威士忌", "¥268")
        val sheet = buyNow(a)
        // The server rejects the 700ml size because the limit is already used up: no activity
        // starts, the sheet stays open and its count stays 1.
        waitUntil { ShadowToast.getTextOfLatestToast() == "尊尼获加黑牌威士忌每人限购1件" }
        settle()
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(sheet.isShown)
        assertEquals("1", sheet.findViewById<EditText>(R.id.tv_count).text.toString())
    }

    @Test
    fun loggedOutAndSoldOut() {
        // An empty user id reads as logged out.
        SPUtils.getInstance().put("userId", "")
        val a = open("p04a")
        a.loaded("福佳白啤酒", "¥68")
        // p04a has no stock: the buy bar is swapped for the sold-out view, and the add-to-shop
        // entry hides for a logged-out user.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_have).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_no_have).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_add_shop).visibility)
        // Following and buying both open the login screen, and no follow row is created.
        click(a.findViewById(R.id.rl_sc))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        click(a.findViewById(R.id.tv_buy_now))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(BackendServer.db.s.follows.none { it.skuId == "p04a" })
    }

    @Test
    fun reviewTabPagesFollowsTheSizeAndShowsEmptyView() {
        // Eleven extra reviews for p13a, one more than the first page of ten.
        repeat(11) { BackendServer.db.s.reviews.add(Review("x$it", "u0002", "p13a", content = "第${it}条评价", createTime = "2023-01-01 10:00:00")) }
        val a = open("p13a")
        a.loaded("尊尼获加黑牌威士忌", "¥268")
        val rc = a.page<ProductEvaluationFragment>().findViewById<RecyclerView>(R.id.rc_evaluation)
        val count = a.detail().findViewById<TextView>(R.id.tv_count_evaluation)
        // the list and the detail's review count come from two requests: wait for both
        waitUntil { rc.adapter!!.itemCount == 10 && count.text.isNotEmpty() }
        assertEquals("商品评价(11)", count.text.toString())
        a.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        settle(100)
        // Scrolling the review list to its end while its page is visible loads the eleventh
        // review.
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 11 }
        // the other size has the same reviews
        a.findViewById<ViewPager2>(R.id.vp).currentItem = 0
        click(a.detail().findViewById<RecyclerView>(R.id.rc_guige).row(1))
        a.loaded("尊尼获加黑牌威士忌", "¥368")
        settle()
        // Switching to the other size reloads the reviews from the first page, so the list is back
        // to ten.
        assertEquals(10, rc.adapter!!.itemCount)

        // the next product shows its own (no) reviews
        val none = open("p02a")
        none.loaded("雪花啤酒勇闯天涯", "¥45")
        val rc2 = none.page<ProductEvaluationFragment>().findViewById<RecyclerView>(R.id.rc_evaluation)
        waitUntil { rc2.adapter!!.itemCount == 1 }
        settle()
        // With no reviews the list shows one empty-view row, and the detail's review preview stays
        // hidden.
        assertEquals("暂无评论内容哦~", rc2.row(0).findViewById<TextView>(R.id.tv_empty).text.toString())
        assertEquals(View.GONE, none.detail().findViewById<View>(R.id.co_evaluation).visibility)
    }

    @Test
    fun buyNowCountsAgainstStockAndLimit() {
        // two left, one per member
        BackendServer.db.skus["p01a"]!!.qty = 2
        // Two pieces in stock and one per member, so the app's stock check and the server's limit
        // check fail on different counts.
        BackendServer.db.skus["p01a"]!!.p.astrictQty = 1
        val a = open("p01a")
        a.loaded("哈尔滨啤酒小麦王", "¥19.90")
        click(a.findViewById(R.id.tv_buy_now))
        val sheet = ShadowDialog.getLatestDialog()
        val count = sheet.findViewById<EditText>(R.id.tv_count)
        count.setText("")
        click(sheet.findViewById(R.id.tv_finish))
        // An empty count is refused before any request, with a toast asking for at least one.
        assertEquals("至少购买一个", ShadowToast.getTextOfLatestToast())
        // all the stock passes the app's check and meets the member limit
        count.setText("2")
        click(sheet.findViewById(R.id.tv_finish))
        // 2 is within the stock of 2, so it is the server that refuses it for the limit of 1.
        waitUntil { ShadowToast.getTextOfLatestToast() == "哈尔滨啤酒小麦王每人限购1件" }
        // one is checked alone
        count.setText("1")
        click(sheet.findViewById(R.id.tv_finish))
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(PayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapsBeforeTheProductLoadedDoNothing() {
        // the detail request fails, so the product never loads
        offline {
            val a = open("p01a")
            listOf(R.id.share, R.id.rl_sc, R.id.add_to_car, R.id.tv_buy_now).forEach { click(a.findViewById(it)) }
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }
}
