/*
 * Checks the find tab in MainActivity and FindActiveListActivity, the screen for one activity's
 * products, against the stub backend. Tests open the list screen through open(), which puts the
 * activity id in the intent, and read the loaded commodity ids from the adapter's data. They then
 * follow what each tap starts next: the activity or product screen, login for a guest, the WeChat
 * share chooser, or the home jump through JumpHomeManager.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.find.FindActiveListActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class FindTest : AppTest() {

    /**
     * Activity id of the first find-tab row, passed unchanged in the intents asserted below.
     */
    private val life = "fa5689c1c6d34c5aba7f85544a9a1a09"

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    private fun open(id: String) = launch(FindActiveListActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FindActiveListActivity::class.java).putExtra("activityId", id)).get()

    @Suppress("UNCHECKED_CAST")
    private fun FindActiveListActivity.ids() = adapter.data.map { (it as HomeLifeInfoEntity.Data.Activity.Commodity).commodityId }

    @Test
    fun findTabListsActivitiesAndOpensOne() {
        val main = launch(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_find
        // rc_find exists only once the find page is shown, hence the safe calls inside the wait.
        waitUntil { main.findViewById<RecyclerView>(R.id.rc_find)?.adapter?.itemCount == 6 }
        val rc = main.findViewById<RecyclerView>(R.id.rc_find)
        val row = rc.row(0)
        click(row.findViewById(R.id.iv_top))
        var next = shadowOf(main).nextStartedActivity
        assertEquals(FindActiveListActivity::class.java.name, next.component!!.className)
        assertEquals(life, next.getStringExtra("activityId"))
        // seven products and the trailing "more" cell, which opens the activity too
        val strip = row.findViewById<RecyclerView>(R.id.rc_find_item)
        assertEquals(8, strip.adapter!!.itemCount)
        click(strip.row(7))
        next = shadowOf(main).nextStartedActivity
        assertEquals(life, next.getStringExtra("activityId"))
    }

    @Test
    fun activityTabsProductsCartBadgeAndShare() {
        val a = open("ha0001")
        val tabs = a.findViewById<TabLayout>(R.id.tab)
        // The wait covers both the tab strip and the first tab's list: 3 tabs and 4 products.
        waitUntil { tabs.tabCount == 3 && a.adapter.itemCount == 4 }
        assertEquals("畅饮", tabs.getTabAt(0)!!.text)
        assertEquals(listOf("p01a", "p01b", "p02a", "p24a"), a.ids())

        tabs.getTabAt(1)!!.select()
        waitUntil { a.ids() == listOf("p03a", "p04a") }
        val rc = a.findViewById<RecyclerView>(R.id.rc_find_active)
        // Row 1, p04a, shows its fl_no_enough overlay.
        assertEquals(View.VISIBLE, rc.row(1).findViewById<View>(R.id.fl_no_enough).visibility)

        // the seeded cart holds 4 pieces
        click(rc.row(0).findViewById(R.id.iv_add_shopping_car))
        val badge = a.findViewById<TextView>(R.id.tv_shop_num)
        // The badge counts pieces in the cart: the 4 seeded plus the one just added makes 5.
        waitUntil { badge.text.toString() == "5" }
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast())

        click(rc.row(0))
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("p03a", detail.getStringExtra("commodityId"))
        // App.findList is emptied here so that later tests start without this screen in it.
        assertTrue(App.findList.contains(a))
        App.findList.clear()

        click(a.findViewById(R.id.share))
        val sheet = ShadowDialog.getLatestDialog()
        // The wx_cicle option closes the sheet and starts a system chooser whose inner intent
        // carries text with a fixed first line, ending in the activity's link.
        click(sheet.findViewById(R.id.wx_cicle))
        assertFalse(sheet.isShowing)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals("分享到微信朋友圈", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("进口\n"))
        assertTrue(text.endsWith("https://m.shop.example/#/activity?id=ha0001"))

        click(a.findViewById(R.id.iv_go_to_shopping_car))
        assertEquals(2, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun addToCartNeedsLoginAndUnknownActivityShowsNoData() {
        SPUtils.getInstance().put("userId", "")
        val a = open(life)
        waitUntil { a.adapter.itemCount == 4 }
        click(a.findViewById<RecyclerView>(R.id.rc_find_active).row(0).findViewById(R.id.iv_add_shopping_car))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Only the three seeded cart entries remain, so no add reached the server.
        assertEquals(3, BackendServer.db.s.carts.size)

        open("no-such-activity")
        // An id the server does not know yields a toast instead of a list.
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂无数据" }
    }
}
