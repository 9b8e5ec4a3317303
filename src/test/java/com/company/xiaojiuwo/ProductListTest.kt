/*
 * Covers the product list screen, opened for a search word, a first-level category or no filter at
 * all. Each test launches ProductListActivity with at most one extra and waits until the stub
 * server's items reach the adapter. Sorts, the in-stock filter and the label sheet each trigger a
 * new request, so assertions wait on the commodity ids in the adapter rather than reading them
 * right away. Cart and detail actions are checked through started intents, toasts, the shared cart
 * count and the cart rows in BackendServer.db.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.productlist.ProductListActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class ProductListTest : AppTest() {

    @Before
    fun login() {
        // Before each test, stores a logged-in user and a shop in SPUtils.
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * With no key the intent carries no extra, which lists every spec.
     */
    private fun open(key: String? = null, value: String = "") = launch(ProductListActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProductListActivity::class.java).apply { if (key != null) putExtra(key, value) }).get()

    @Suppress("UNCHECKED_CAST")
    private fun ProductListActivity.ids() = (findViewById<RecyclerView>(R.id.rc_product).adapter as com.company.xiaojiuwo.adapter.ProductListAdapter)
        .data.map { (it as ProductListEntity.Data.Commodity).commodityId }

    @Test
    fun searchListsProductsOpensOneAndAddsToCart() {
        val a = open("content", "啤酒")
        val rc = a.findViewById<RecyclerView>(R.id.rc_product)
        // Seven products match the search word, which the toolbar repeats as its title.
        waitUntil { rc.adapter!!.itemCount == 7 }
        assertEquals("啤酒", a.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val row = rc.row(0)
        assertEquals("哈尔滨啤酒小麦王", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("¥19.90", row.findViewById<TextView>(R.id.tv_price).text.toString())

        click(row)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("p01a", next.getStringExtra("commodityId"))

        // the seeded cart holds 4 pieces, 2 of them p01a
        click(row.findViewById(R.id.iv_add_shopping_car))
        // The seeded cart holds four pieces, two of them p01a: one more makes a count of 5 and
        // raises p01a's row to 3.
        waitUntil { ShoppingCarCountManager.count.value == "5" }
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast())
        assertEquals(3, BackendServer.db.s.carts.first { it.userId == "u0001" && it.skuId == "p01a" }.number)
    }

    @Test
    fun classifySortsStockFilterAndLabels() {
        val a = open("firstClassifyId", "fc01")
        val rc = a.findViewById<RecyclerView>(R.id.rc_product)
        waitUntil { rc.adapter!!.itemCount == 7 }
        // out of stock: the overlay shows and the cart icon hides
        val empty = rc.row(a.ids().indexOf("p04a"))
        // p04a is out of stock; its cart icon becomes INVISIBLE rather than GONE, so the row keeps
        // its layout.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.fl_no_enough).visibility)
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.iv_add_shopping_car).visibility)

        // The first price tap sorts from the cheapest, putting p24a at 1.00 first; the second
        // reverses it and p04a comes first.
        click(a.findViewById(R.id.rl_price))
        waitUntil { a.ids().first() == "p24a" }
        click(a.findViewById(R.id.rl_price))
        waitUntil { a.ids().first() == "p04a" }
        // the discount sort drops the price sort: the cheapest ratio (1 of 6) first
        click(a.findViewById(R.id.rl_hot))
        waitUntil { a.ids().first() == "p24a" && a.ids().last() == "p05a" }

        // The in-stock filter drops p04a (7 to 6) and a second tap removes the filter again.
        click(a.findViewById(R.id.rl_has_good))
        waitUntil { rc.adapter!!.itemCount == 6 }
        click(a.findViewById(R.id.rl_has_good))
        waitUntil { rc.adapter!!.itemCount == 7 }

        click(a.findViewById(R.id.rl_search))
        val labels = a.findViewById<RecyclerView>(R.id.rc_filter)
        waitUntil { labels.adapter!!.itemCount == 6 }
        // Label 2 of the six narrows the list to p03a and p04a; reset and confirm bring all seven
        // back.
        click(labels.row(2))
        click(a.findViewById(R.id.tv_sure))
        waitUntil { a.ids().toSet() == setOf("p03a", "p04a") }
        click(a.findViewById(R.id.rl_search))
        click(a.findViewById(R.id.reset))
        click(a.findViewById(R.id.tv_sure))
        waitUntil { rc.adapter!!.itemCount == 7 }
    }

    @Test
    fun pagesToTheEndAndShowsEmptyView() {
        // no extras: all 27 specs, in pages of 10
        val a = open()
        val rc = a.findViewById<RecyclerView>(R.id.rc_product)
        // Each scroll to the end loads the next page of ten: 10, then 20, then the last 7 for 27.
        waitUntil { rc.adapter!!.itemCount == 10 }
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 20 }
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 27 }
        // A scroll past the last page loads nothing more.
        rc.scrollBy(0, 100000)
        settle()
        assertEquals(27, rc.adapter!!.itemCount)

        val none = open("content", "没有这种商品")
        val rc2 = none.findViewById<RecyclerView>(R.id.rc_product)
        waitUntil { rc2.adapter!!.itemCount == 1 }
        // A search with no match shows a single empty-view row.
        assertEquals("暂无相关数据", rc2.row(0).findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun addToCartNeedsLogin() {
        SPUtils.getInstance().put("userId", "")
        val a = open("content", "茅台")
        val rc = a.findViewById<RecyclerView>(R.id.rc_product)
        waitUntil { rc.adapter!!.itemCount == 1 }
        // Logged out, the cart icon opens the login screen instead of adding anything.
        click(rc.row(0).findViewById(R.id.iv_add_shopping_car))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // u0001 still has its three seeded cart rows.
        assertEquals(3, BackendServer.db.s.carts.count { it.userId == "u0001" })
    }
}
