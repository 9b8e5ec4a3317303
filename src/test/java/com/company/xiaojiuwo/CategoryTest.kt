/*
 * Exercises the category tab of MainActivity against the seeded products in BackendServer: the tab
 * row, left classify list and product grid, the in-stock filter, price and discount sorting, the
 * label filter drawer, switching tabs, a category sent from home, paging the grid to its end and
 * pull to refresh, a left-row tap while the next tab loads, and the loading dialog closing when
 * its request fails. category() opens the tab and waits for the grid's first products; pick()
 * clicks a control and waits until the grid shows exactly the given names in that order.
 */
package com.company.xiaojiuwo

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import stubserver.ProductSeed
import stubserver.Sku
import java.time.Duration

class CategoryTest : AppTest() {

    @Before
    fun freshStart() {
        JumpHomeManager.jumpTo = MutableLiveData()
        JumpHomeManager.transId = MutableLiveData()
        HomeFragmentShopInfoManager.shopInfo = MutableLiveData()
    }

    /** MainActivity with its Category tab chosen, once the first tab's products are shown. */
    private fun category(): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java).get()
        click(main.findViewById(R.id.navigation_category))
        val f = main.mFragments[1] as CategoryFragment
        // A missing view or adapter counts as 0, so the wait holds until the fragment's view
        // exists and its grid has products.
        waitUntil { f.view?.findViewById<RecyclerView>(R.id.rc_detail_type)?.adapter?.itemCount ?: 0 > 0 }
        return main to f.requireView()
    }

    /**
     * row() lays lists out 8000 px tall here, so rows below that height have no view holder.
     */
    override val rowHeight = 8000

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The product names the grid shows. */
    private fun View.grid(): List<String> {
        val rc = findViewById<RecyclerView>(R.id.rc_detail_type)
        // Rows without tv_title, such as the empty view, read as the string null through the safe
        // call and toString.
        return (0 until rc.adapter!!.itemCount).map { rc.row(it).findViewById<TextView>(R.id.tv_title)?.text.toString() }
    }

    /** Clicks [id] and waits for the grid to show [names]. */
    private fun View.pick(id: Int, vararg names: String) {
        click(findViewById(id))
        waitUntil { grid() == names.toList() }
    }

    @Test
    fun tabsLeftListGridSortAndFilter() {
        val (main, v) = category()
        val tabs = v.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(8, tabs.tabCount)
        assertEquals("啤酒", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        val left = v.findViewById<RecyclerView>(R.id.rc_type)
        assertEquals(listOf("全部", "国产啤酒", "进口啤酒", "精酿啤酒"), (0 until left.adapter!!.itemCount).map { left.row(it).text(R.id.tv_category_left_title) })
        val grid = v.findViewById<RecyclerView>(R.id.rc_detail_type)
        assertEquals(7, grid.adapter!!.itemCount)
        val first = grid.row(0)
        assertEquals("哈尔滨啤酒小麦王", first.text(R.id.tv_title))
        assertEquals("¥19.90", first.text(R.id.tv_price))
        assertEquals(View.VISIBLE, grid.row(4).findViewById<View>(R.id.fl_no_enough).visibility)
        click(grid.row(1))
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, open.component!!.className)
        assertEquals("p01b", open.getStringExtra("commodityId"))

        // in stock only (福佳白 has none), then by price up, down, then by discount
        click(v.findViewById(R.id.rl_has_good))
        // The in-stock filter takes the grid from 7 rows to 6.
        waitUntil { grid.adapter!!.itemCount == 6 }
        // The first tap on price gives one order and the second gives exactly its reverse; while
        // price sort is active the price label shows color_0085f6.
        v.pick(R.id.rl_price, "哈尔滨啤酒经典", "哈尔滨啤酒小麦王", "雪花啤酒勇闯天涯", "哈尔滨啤酒小麦王", "鹅岛IPA精酿啤酒", "科罗娜啤酒")
        v.pick(R.id.rl_price, "科罗娜啤酒", "鹅岛IPA精酿啤酒", "哈尔滨啤酒小麦王", "雪花啤酒勇闯天涯", "哈尔滨啤酒小麦王", "哈尔滨啤酒经典")
        assertEquals(v.resources.getColor(R.color.color_0085f6), v.findViewById<TextView>(R.id.tv_price).currentTextColor)
        // Sorting by rl_hot puts the price label back to color_666666.
        v.pick(R.id.rl_hot, "哈尔滨啤酒经典", "哈尔滨啤酒小麦王", "哈尔滨啤酒小麦王", "科罗娜啤酒", "雪花啤酒勇闯天涯", "鹅岛IPA精酿啤酒")
        assertEquals(v.resources.getColor(R.color.color_666666), v.findViewById<TextView>(R.id.tv_price).currentTextColor)

        // the filter drawer: pick a label and apply, then reset and apply
        click(v.findViewById(R.id.rl_search))
        val labels = v.findViewById<RecyclerView>(R.id.rc_filter)
        assertEquals(6, labels.adapter!!.itemCount)
        assertEquals("热销", labels.row(0).text(R.id.tv_tag))
        // A tapped label turns its text white; tv_sure then applies it, leaving the two 小麦王
        // products.
        click(labels.row(0))
        assertEquals(v.resources.getColor(R.color.white), labels.row(0).findViewById<TextView>(R.id.tv_tag).currentTextColor)
        v.pick(R.id.tv_sure, "哈尔滨啤酒小麦王", "哈尔滨啤酒小麦王")
        click(v.findViewById(R.id.reset))
        assertEquals(v.resources.getColor(R.color.color_333333), labels.row(0).findViewById<TextView>(R.id.tv_tag).currentTextColor)
        click(v.findViewById(R.id.tv_sure))
        // After reset and apply the grid shows 6 rows, so reset clears the label but not the
        // in-stock filter.
        waitUntil { grid.adapter!!.itemCount == 6 }

        // one second classify
        click(left.row(2))
        // Left row 2 narrows the grid to one product, and its title turns white as the selection.
        waitUntil { v.grid() == listOf("科罗娜啤酒") }
        assertEquals(v.resources.getColor(R.color.white), left.row(2).findViewById<TextView>(R.id.tv_category_left_title).currentTextColor)

        // another tab; a classify without products shows the empty view
        tabs.getTabAt(6)!!.select()
        // Waiting on content rather than counts alone, because the previous tab's rows stay shown
        // until the new answers arrive.
        waitUntil { left.adapter!!.itemCount == 4 && left.row(2).text(R.id.tv_category_left_title) == "红茶" && grid.adapter!!.itemCount == 2 }
        click(left.row(2))
        waitUntil { grid.adapter!!.itemCount == 1 && grid.row(0).findViewById<TextView>(R.id.tv_empty) != null }
        assertEquals("暂无相关数据", grid.row(0).text(R.id.tv_empty))

        // a category asked for by home clears stock, sort and label and selects its tab
        JumpHomeManager.transId.postValue("fc02")
        // postValue delivers on the main looper, so idleFor runs it before the wait for the fc02
        // products.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitUntil { v.grid() == listOf("飞天茅台53度", "五粮液52度", "五粮液52度", "汾酒青花20", "五粮液礼品卡") }
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(v.resources.getColor(R.color.color_666666), v.findViewById<TextView>(R.id.tv_hot).currentTextColor)
    }

    @Test
    fun gridPagesToTheEndAndRefreshes() {
        // 12 more beers: 19 in all, two pages of 10
        repeat(12) {
            // Each extra product is filed under fc01 and sc0103, with ids t0 to t11 kept apart
            // from the seeded ones.
            BackendServer.db.skus["t$it"] = Sku("t$it", 100 + it, ProductSeed(name = "精酿$it", first = "fc01", second = "sc0103"), "330ml", 10.0 + it, 20.0, 5)
        }
        val (_, v) = category()
        val grid = v.findViewById<RecyclerView>(R.id.rc_detail_type)
        assertEquals(10, grid.adapter!!.itemCount)

        // scrolled to its end, the grid loads the next page; the last page loads nothing more
        grid.row(0, 600)
        grid.scrollBy(0, 100000)
        waitUntil { grid.adapter!!.itemCount == 19 }
        // A second scroll to the end after the last page leaves the count at 19, so no further
        // page is appended.
        grid.scrollBy(0, 100000)
        settle(300)
        assertEquals(19, grid.adapter!!.itemCount)

        grid.scrollBy(0, -100000)
        // The pull reloads from the first page, back to 10 rows.
        pull(v.findViewById(R.id.cate_refresh))
        waitUntil { grid.adapter!!.itemCount == 10 }
    }

    @Test
    fun leftRowTappedWhileTheNextTabLoadsDoesNothing() {
        val (_, v) = category()
        val left = v.findViewById<RecyclerView>(R.id.rc_type)
        val shown = left.row(2)
        v.findViewById<TabLayout>(R.id.tablayout).getTabAt(6)!!.select()
        // the old row is still on screen until the new tab's classifies answer
        click(shown)
        // Only the left list is checked: the new tab's four classifies still arrive after the
        // stale tap.
        waitUntil { left.adapter!!.itemCount == 4 && left.row(2).text(R.id.tv_category_left_title) == "红茶" }
    }

    @Test
    fun failedTabListClosesTheDialog() {
        val main = launch(MainActivity::class.java).get()
        val f = main.mFragments[1] as CategoryFragment
        offline {
            click(main.findViewById(R.id.navigation_category))
            // With the backend stopped, the tab's first request fails and the wait needs the
            // fragment's loading dialog to close; offline then starts and reseeds the backend
            // again.
            waitUntil { f.view != null && !f.dialog.isShowing }
        }
    }

    /** Drags [layout] down by 590 px, as a pull to refresh. */
    private fun pull(layout: View) {
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        // The four events go through dispatchTouchEvent in order, so the layout sees one complete
        // gesture ending in ACTION_UP.
        listOf(ev(MotionEvent.ACTION_DOWN, 10f), ev(MotionEvent.ACTION_MOVE, 200f), ev(MotionEvent.ACTION_MOVE, 600f),
            ev(MotionEvent.ACTION_UP, 600f)).forEach { layout.dispatchTouchEvent(it) }
    }
}
