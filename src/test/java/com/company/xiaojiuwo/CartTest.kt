/*
 * Exercises the cart tab of MainActivity for a logged-in user against the seeded carts and stock
 * in BackendServer: selecting rows and all with the total and free-delivery hint, plus, minus and
 * exact quantities bounded by stock, trimming an over-stock row then deleting to the empty view,
 * the confirm dialog a gift card raises, and stock dropping while the tab is open. openCart
 * launches MainActivity, selects the cart tab, waits for the rows and discards queued started
 * activities, so nextStartedActivity afterwards returns only what the cart itself starts. Checks
 * read both the tab's views and the backend rows.
 */
package com.company.xiaojiuwo

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarFragment
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import stubserver.CartRow

class CartTest : AppTest() {

    override val rowHeight = 4000

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        // shopname is what the tab shows as tv_shop_name in the first test.
        SPUtils.getInstance().put("shopID", "01010102")
        SPUtils.getInstance().put("shopname", "示例酒行哈尔滨南岗店")
        // the seeded row without stock goes at the first load's trim, which a second load may or may not see
        BackendServer.db.s.carts.removeAll { it.shoppingCartId == "sc0003" }
    }

    /**
     * The stored cart row for an id, or null once it has been deleted.
     */
    private fun cart(id: String) = BackendServer.db.s.carts.firstOrNull { it.shoppingCartId == id }

    private lateinit var main: MainActivity
    private lateinit var page: View
    private lateinit var rc: RecyclerView

    /** MainActivity with its third tab, the cart, selected; waits for [rows] list rows. */
    private fun openCart(rows: Int) {
        main = launch(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shoppingCar
        // settle(100) lets the tab switch run before requireView, which throws if the fragment has
        // no view yet.
        settle(100)
        page = main.mFragments[2].requireView()
        rc = page.findViewById(R.id.rc_shopping_car)
        waitUntil { rc.adapter!!.itemCount == rows }
        settle() // the tab's second load
        // drop the permission request MainActivity starts
        while (shadowOf(main).nextStartedActivity != null) Unit
    }

    /**
     * Cast so the quantity test can read isAdd between taps.
     */
    private val cartPage get() = main.mFragments[2] as ShoppingCarFragment

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun selectRowsAndAllThenCheckOut() {
        openCart(2)
        assertEquals("示例酒行哈尔滨南岗店", text(R.id.tv_shop_name))
        assertEquals("哈尔滨啤酒小麦王", rc.row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        // Both rows start selected: 2 beers at 19.90 make 39.80, plus the wine at 128.00, give
        // 167.80.
        assertEquals("去结算(2)", text(R.id.tv_pay))
        assertEquals("¥167.80", text(R.id.tv_total_price))
        assertEquals(View.GONE, page.findViewById<View>(R.id.desc_group).visibility)

        // the wine off: 39.80 left, 19.20 short of free delivery
        click(rc.row(1).findViewById(R.id.fl_is_select))
        waitUntil { text(R.id.tv_pay) == "去结算(1)" }
        assertFalse(cart("sc0002")!!.selected)
        assertEquals("¥39.80", text(R.id.tv_total_price))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.desc_group).visibility)
        assertEquals("19.20", text(R.id.tv_top_desc_price))
        // iv_delete hides the hint group.
        click(page.findViewById(R.id.iv_delete))
        assertEquals(View.GONE, page.findViewById<View>(R.id.desc_group).visibility)

        // select all with something selected clears all, a second tap selects all
        click(page.findViewById(R.id.rl_select_all))
        waitUntil { text(R.id.tv_pay) == "去结算(0)" }
        click(page.findViewById(R.id.tv_pay))
        // With nothing selected, checkout is refused with a toast.
        assertEquals("您还没有选择产品", ShadowToast.getTextOfLatestToast())
        click(page.findViewById(R.id.rl_select_all))
        waitUntil { text(R.id.tv_pay) == "去结算(2)" }
        assertEquals(R.mipmap.shopping_select, shadowOf(page.findViewById<ImageView>(R.id.iv_select_all).drawable).createdFromResId)

        click(page.findViewById(R.id.tv_pay))
        // Checkout passes the selected commodities as a JSON list in the shoppingCarInfo extra,
        // read back here with Gson.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component!!.className)
        val sent: List<ShoppingCarListEntity.Data.Commodity> = Gson().fromJson(next.getStringExtra("shoppingCarInfo"),
            object : TypeToken<List<ShoppingCarListEntity.Data.Commodity>>() {}.type)
        assertEquals(listOf("p01a", "p09a"), sent.map { it.commodityId })
    }

    @Test
    fun plusMinusAndExactQuantityKeepToStock() {
        openCart(2)
        // A lambda, so each read lays the list out again and gets the current view of row 0.
        val number = { rc.row(0).findViewById<TextView>(R.id.et_number).text.toString() }
        click(rc.row(0).findViewById(R.id.fl_plus))
        waitUntil { number() == "3" }
        assertEquals(3, cart("sc0001")!!.number)
        // The next quantity tap waits until isAdd is false again.
        waitUntil { !cartPage.isAdd }
        click(rc.row(0).findViewById(R.id.fl_minus))
        waitUntil { number() == "2" }
        assertEquals(2, cart("sc0001")!!.number)
        waitUntil { !cartPage.isAdd }
        // the wine holds 1: minus refused before any request
        click(rc.row(1).findViewById(R.id.fl_minus))
        assertEquals("购买数量最小为1", ShadowToast.getTextOfLatestToast())

        click(rc.row(0).findViewById(R.id.iv_shopping_count))
        val dialog = ShadowDialog.getLatestDialog()
        val count = dialog.findViewById<EditText>(R.id.et_count)
        assertEquals("2", count.text.toString())
        // 121 is refused with a stock toast; 6 is then accepted, stored, and the total becomes 6 ×
        // 19.90 + 128.00 = 247.40.
        count.setText("121")
        click(dialog.findViewById(R.id.tv_delete))
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        count.setText("6")
        click(dialog.findViewById(R.id.tv_delete))
        waitUntil { number() == "6" }
        assertEquals(6, cart("sc0001")!!.number)
        assertEquals("¥247.40", text(R.id.tv_total_price))
    }

    @Test
    fun overStockTrimmedThenDeletedLeavesEmptyCartThatGoesShopping() {
        // u0002 has no other cart rows, so openCart(1) waits for this single row.
        SPUtils.getInstance().put("userId", "u0002")
        // 7 of the Moutai, which has 5 in stock
        BackendServer.db.s.carts.add(CartRow("sc9001", "u0002", "p06a", 7, true))
        openCart(1)
        // Loading the cart lowers the stored number to the stock, from 7 to 5.
        waitUntil { cart("sc9001")!!.number == 5 }

        click(rc.row(0).findViewById(R.id.fl_delete))
        val confirm = ShadowDialog.getLatestDialog()
        click(confirm.findViewById(R.id.tv_delete))
        // After the delete the list holds one row again, the empty view, told apart by its
        // btn_empty.
        waitUntil { rc.adapter!!.itemCount == 1 && rc.row(0).findViewById<View?>(R.id.btn_empty) != null }
        assertNull(cart("sc9001"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.bottom).visibility)
        val empty = rc.row(0)
        assertEquals("购物车空空如也~", empty.findViewById<TextView>(R.id.tv_empty).text.toString())
        // The empty view's button switches MainActivity to the home tab.
        click(empty.findViewById(R.id.btn_empty))
        settle(100)
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun giftCardAsksBeforeCheckout() {
        // p23a in the cart makes checkout show a dialog first: tv_next only closes it, while
        // tv_delete closes it and opens PayActivity with p23a in the extra.
        BackendServer.db.s.carts.add(CartRow("sc9002", "u0001", "p23a", 1, true))
        openCart(3)
        click(page.findViewById(R.id.tv_pay))
        val ask = ShadowDialog.getLatestDialog()
        click(ask.findViewById(R.id.tv_next))
        assertFalse(ask.isShowing)
        assertNull(shadowOf(main).nextStartedActivity)

        click(page.findViewById(R.id.tv_pay))
        val again = ShadowDialog.getLatestDialog()
        click(again.findViewById(R.id.tv_delete))
        assertFalse(again.isShowing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("shoppingCarInfo")!!.contains("p23a"))
    }

    @Test
    fun stockDroppedWhileOpenTrimsTheTotalAndSoldOutRowsAreNotPaid() {
        // The water row sc9003 is added unselected, so the tab opens with 3 rows.
        BackendServer.db.s.carts.add(CartRow("sc9003", "u0001", "p16a", 1, false))
        openCart(3)
        // meanwhile one beer is left and the wine sells out; ticking the water reloads the list
        BackendServer.db.skus["p01a"]!!.qty = 1
        BackendServer.db.skus["p09a"]!!.qty = 0
        click(rc.row(2).findViewById(R.id.fl_is_select))
        // After the reload the beer counts 1 at 19.90 and the wine none, so 55.90 means the water
        // adds 36.00.
        waitUntil { text(R.id.tv_total_price) == "¥55.90" }
        click(page.findViewById(R.id.tv_pay))
        val sent: List<ShoppingCarListEntity.Data.Commodity> = Gson().fromJson(shadowOf(main).nextStartedActivity.getStringExtra("shoppingCarInfo"),
            object : TypeToken<List<ShoppingCarListEntity.Data.Commodity>>() {}.type)
        // Only rows with stock are sent to pay, the beer at its lowered 1 and the water; the
        // sold-out wine is left out.
        assertEquals(listOf("p01a" to "1", "p16a" to "1"), sent.map { it.commodityId to it.commodityNumber })
    }
}
