/*
 * Exercises checkout from cart rows or a buy-now item through to the WeChat pay request or the
 * zero-amount result page. Intents are built the way the upstream screens build them, by calling
 * the stub server's handlers directly and serializing their data with the server's Gson. Each test
 * opens PayActivity, waits for its items, coupon count and delayed tab click, then changes address
 * or coupon and pays. Assertions read both the views and the orders the stub server stored in
 * BackendServer.db, which tests also edit beforehand to shape the basket.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.setting.AddressListActivity
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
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
import stubserver.CartRow
import stubserver.Req
import stubserver.cartList
import stubserver.productDetail
import java.time.Duration

class PayTest : AppTest() {

    override val rowHeight = 4000

    @Before
    fun login() {
        // Seeds the member and shop; the distances the tests expect (1.3, 3.5 and 11 km) are
        // measured from this shop's latitude and longitude.
        mapOf("userId" to "u0001", "username" to "示例会员", "USERMOBILE" to "13800000000", "shopID" to "01010102",
            "shopname" to "示例酒行哈尔滨南岗店", "shopaddress" to "黑龙江省哈尔滨市南岗区红军街15号", "shopdistance" to "1.2",
            "shopphone" to "0451-86000001", "shoplatitude" to "45.744484", "shoplongitude" to "126.673721")
            .forEach { (k, v) -> SPUtils.getInstance().put(k, v) }
        // The selected address and the checkout flag are static and a paying test leaves
        // isPayActivity true, so both are reset here.
        AddressManager.selectAddress.value = null
        WxManager.isPayActivity = false
    }

    /**
     * A getter, so every use reads the current BackendServer.db rather than one captured when the
     * test was built.
     */
    private val db get() = BackendServer.db

    /**
     * Builds a stub request whose JSON body holds each pair as a string property; the first
     * argument is left empty.
     */
    private fun req(vararg kv: Pair<String, String>) = Req("", JsonObject().apply { kv.forEach { addProperty(it.first, it.second) } })

    /** The selected cart rows as ShoppingCarFragment hands them on. */
    private fun fromCart(userId: String): Intent = Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
        .putExtra("shoppingCarInfo", BackendServer.gson.toJson((cartList(req("userId" to userId)) as ShoppingCarListEntity)
            .data.commodityList.filter { it.isSelect == "1" }))

    /** Buy-now as ProductDetailActivity hands it on, after addAtonce kept the item. */
    private fun buyNow(id: String, n: Int): Intent {
        // The returned item's quantity is overwritten with n, and the server's buy-now record for
        // u0001 is set to match, so the checkout and the server agree on the count.
        val p = (productDetail(req("commodityId" to id, "userId" to "u0001")) as ProductDetailEntity).data
        p.commodityInfo1.commodityNumber = n.toString()
        db.buyNow["u0001"] = Pair(id, n)
        return Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
            .putExtra("productInfo", BackendServer.gson.toJson(arrayListOf(p)))
    }

    /** Opens checkout and waits for its items and coupon answer, and for the posted tab click. */
    private fun open(intent: Intent, rows: Int): PayActivity {
        // Waits for exactly rows items, then lets the coupon request settle before running the 500
        // ms posted tab click.
        val a = launch(PayActivity::class.java, intent).get()
        waitUntil { a.findViewById<RecyclerView>(R.id.rc_pay).adapter?.itemCount == rows }
        settle(1000)
        tabClick()
        return a
    }

    /** Lets the tab click checkout posts 500 ms ahead run. */
    private fun tabClick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun PayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun PayActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Picks the address in row [row] of the list that the address card opens. */
    private fun PayActivity.choose(row: Int) {
        // The address card must open the list in selection mode, and the list must close once a
        // row is picked.
        click(findViewById(R.id.co_shop_trans))
        val next = shadowOf(this).nextStartedActivity
        assertEquals(AddressListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSelect", false))
        val list = launch(AddressListActivity::class.java, next).get()
        val rc = list.findViewById<RecyclerView>(R.id.rc_address_list)
        // u0001's three seeded addresses: row 0 is home at 1.3 km, row 1 the office at 3.5 km, row
        // 2 in Songbei at 11 km.
        waitUntil { rc.adapter!!.itemCount == 3 }
        click(rc.row(row))
        assertTrue(list.isFinishing)
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private fun tap(v: View) {
        // Down and up share one timestamp at (1, 1); the looper is then idled so any click handler
        // posted by the touch runs.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { v.dispatchTouchEvent(MotionEvent.obtain(t, t, it, 1f, 1f, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks coupon [i] in the bottom sheet and confirms it. */
    private fun pickCoupon(a: PayActivity, i: Int) {
        // The count text ends with the "available" suffix only after the coupon answer arrived, so
        // clicking earlier could open an empty sheet.
        waitUntil { a.text(R.id.tv_cut_money).endsWith("张可用") }
        click(a.findViewById(R.id.tv_cut_money))
        val sheet = ShadowDialog.getLatestDialog()
        click(sheet.findViewById<RecyclerView>(R.id.rc_cut).row(i))
        click(sheet.findViewById(R.id.tv_dialog_to_pay))
    }

    @Test
    fun cartOrderWithCouponAndRemarkGoesToWeChatPay() {
        val a = open(fromCart("u0001"), 2)
        // Two selected cart rows total 167.80 before any coupon.
        assertEquals("¥167.80", a.text(R.id.tv_total_money))
        assertTrue(a.shown(R.id.co_shop_trans))
        assertEquals("示例会员", a.text(R.id.tv_name))
        assertEquals("家", a.text(R.id.tv_address_tag))
        assertTrue(a.text(R.id.tv_address_ino), a.text(R.id.tv_address_ino).startsWith("当前配送距离为1.3"))
        waitUntil { a.text(R.id.tv_cut_money) == "(3)张可用" }

        // Coupon 0 is the 10.00 coupon CP0001: 167.80 - 10.00 gives 157.80.
        pickCoupon(a, 0)
        assertEquals("-¥10.00", a.text(R.id.tv_coupon_money))
        assertEquals("¥157.80", a.text(R.id.tv_total_money))
        a.findViewById<EditText>(R.id.et_remark).setText("请尽快送达")
        // Paying posts the order and hands one PayReq to WeChat; the block waits until the request
        // list is no longer empty.
        val sent = wechat { sent -> click(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }

        val o = db.s.orders.last()
        assertEquals(listOf("p01a", "p09a"), o.items.map { it.skuId })
        // deliveryType "1" is the delivery case here, against "2" for self pickup and "3" for gift
        // mode in the later test; state "1" goes with a WeChat payment still to come.
        assertEquals("1", o.deliveryType)
        assertEquals("1", o.state)
        assertEquals("黑龙江省", o.province)
        assertEquals("请尽快送达", o.remake)
        assertEquals("CP0001", o.couponCode)
        // The order id and checkout flag are stored in WxManager so the WeChat callback can route
        // its result to this order.
        assertEquals(o.orderId, WxManager.orderId)
        assertTrue(WxManager.isPayActivity)
        val pay = sent.single() as PayReq
        assertEquals("YOUR_WECHAT_APP_ID", pay.appId)
        assertTrue(pay.prepayId.isNotEmpty() && pay.sign.isNotEmpty())
    }

    @Test
    fun changedAddressSetsDistanceChargeAndOutOfRangeNotice() {
        // 4 beers, 79.60
        db.s.carts.first { it.shoppingCartId == "sc0001" }.number = 4
        // Only sc0001 stays selected, at 4 × 19.90 = 79.60.
        db.s.carts.first { it.shoppingCartId == "sc0002" }.selected = false
        val a = open(fromCart("u0001"), 1)
        assertTrue(a.findViewById<View>(R.id.tv_to_pay).isClickable)

        // the office, 3.5 km away: delivery from 99
        a.choose(1)
        // At 3.5 km delivery is free only from 99: 99 - 79.60 = 19.40, shown as 19.4, and the pay
        // button stops being clickable.
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前门店距离您3.") }
        tabClick()
        assertEquals("公司", a.text(R.id.tv_address_tag))
        assertFalse(a.findViewById<View>(R.id.tv_to_pay).isClickable)
        assertEquals("再购19.4元,可享受99.0元免费配送", a.text(R.id.tv_desc))

        // Songbei, 11 km away: out of range, with the shop there offered
        a.choose(2)
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前地址已经超出配送范围") }
        val notice = a.findViewById<TextView>(R.id.tv_address_ino).text as Spanned
        assertTrue(notice.toString().contains("或前往示例酒行哈尔滨松北店重新购买"))
        // The notice's single clickable span offers the Songbei shop; tapping it sets the home
        // jump target to 0 and closes checkout.
        notice.getSpans(0, notice.length, ClickableSpan::class.java).single().onClick(a.findViewById(R.id.tv_address_ino))
        settle(100)
        assertEquals(0, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun outOfRangeAddressCannotBePaidUntilAnAddressInRangeIsChosen() {
        val a = open(fromCart("u0001"), 2)
        val orders = db.s.orders.size
        a.choose(2)
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前地址已经超出配送范围") }
        tabClick()
        // tap rather than click, since performClick would fire even on the disabled button; no
        // order may be created.
        wechat { tap(a.findViewById(R.id.tv_to_pay)); settle() }
        assertEquals(orders, db.s.orders.size)

        a.choose(0)
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前配送距离为1.3") }
        tabClick()
        // Back in range the same tap goes through and adds exactly one delivery order.
        wechat { sent -> tap(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        assertEquals(orders + 1, db.s.orders.size)
        assertEquals("1", db.s.orders.last().deliveryType)
    }

    @Test
    fun smallBasketIsSelfPickupAndGiftCardBasketIsGiftMode() {
        // u0002 has no address and 19.90 of beer
        SPUtils.getInstance().put("userId", "u0002")
        // One p01a at 19.90 for u0002, who has no saved address.
        db.s.carts.add(CartRow("sc9101", "u0002", "p01a", 1, true))
        val a = open(fromCart("u0002"), 1)
        assertTrue(a.shown(R.id.co_self_get))
        assertFalse(a.shown(R.id.co_no_address))
        assertFalse(a.findViewById<View>(R.id.tv_shop_trans).isClickable)
        // Below the free-delivery line checkout falls back to self pickup with the shop's name and
        // phone: 59 - 19.90 = 39.1 still to buy.
        assertEquals("再购39.1元,可享受59元免费配送", a.text(R.id.tv_desc))
        assertEquals("示例酒行哈尔滨南岗店", a.text(R.id.tv_shop_name))
        assertEquals("0451-86000001", a.text(R.id.tv_shop_phone))
        wechat { sent -> click(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        assertEquals("2", db.s.orders.last().deliveryType)

        db.s.carts.add(CartRow("sc9102", "u0002", "p23a", 1, true))
        // Only one selected row is expected here, so the earlier p01a row no longer counts for
        // u0002 once the first order exists.
        val g = open(fromCart("u0002"), 1)
        assertTrue(g.shown(R.id.co_gift))
        // A gift-card basket hides all three address cards and shows the gift card block instead.
        assertFalse(g.shown(R.id.co_shop_trans) || g.shown(R.id.co_no_address) || g.shown(R.id.co_self_get))
        val desc = g.findViewById<TextView>(R.id.tv_gift_desc).text as Spanned
        // The description's single clickable span opens a dialog.
        desc.getSpans(0, desc.length, ClickableSpan::class.java).single().onClick(g.findViewById(R.id.tv_gift_desc))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        wechat { sent -> click(g.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        assertEquals("3", db.s.orders.last().deliveryType)
        assertEquals("p23a", db.s.orders.last().items.single().skuId)
    }

    @Test
    fun buyNowCoveredByCouponPaysZeroAndShowsResult() {
        // 10 beers at 1.00 and the 10.00 coupon without threshold
        val a = open(buyNow("p24a", 10), 1)
        // 10 × 1.00 = 10.00 with no coupon yet.
        assertEquals("¥10.00", a.text(R.id.tv_total_money))
        assertTrue(a.shown(R.id.co_self_get))
        pickCoupon(a, 0)
        // Coupon CP0005 has no threshold and covers the whole 10.00, leaving 0.00.
        assertEquals("¥0.00", a.text(R.id.tv_total_money))
        // With nothing to pay, no WeChat request is made; the block waits for the result page to
        // be started instead.
        val sent = wechat { click(a.findViewById(R.id.tv_to_pay)); waitUntil { shadowOf(a).peekNextStartedActivity() != null } }
        assertTrue(sent.isEmpty())
        val o = db.s.orders.last()
        // The zero-amount order is stored with state "2", unlike the "1" of orders sent to WeChat.
        assertEquals("2", o.state)
        assertEquals("CP0005", o.couponCode)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PayInfoActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSuccess", false))
        assertEquals(o.orderId, next.getStringExtra("orderId"))
        assertEquals("0.00", next.getStringExtra("payMoney"))
    }

    @Test
    fun cancelledCouponChargesFullPrice() {
        val a = open(buyNow("p24a", 10), 1)
        pickCoupon(a, 0)
        click(a.findViewById(R.id.tv_cut_money))
        // Cancelling the reopened sheet drops the chosen coupon: the total returns to 10.00 and
        // the count shows two available again.
        ShadowDialog.getLatestDialog().cancel()
        settle(100)
        assertEquals("¥10.00", a.text(R.id.tv_total_money))
        assertEquals("(2)张可用", a.text(R.id.tv_cut_money))
        val sent = wechat { sent -> click(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        val o = db.s.orders.last()
        // The order carries an empty coupon code and still goes to WeChat for the full price.
        assertEquals("", o.couponCode)
        assertTrue(sent.single() is PayReq)
        assertEquals(o.orderId, WxManager.orderId)
    }

    @Test
    fun confirmingNoCouponDropsTheEarlierOne() {
        val a = open(buyNow("p24a", 10), 1)
        pickCoupon(a, 0)
        click(a.findViewById(R.id.tv_cut_money))
        // Confirming the sheet with no row picked also clears the earlier coupon.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_to_pay))
        assertEquals("¥10.00", a.text(R.id.tv_total_money))
        wechat { sent -> click(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        assertEquals("", db.s.orders.last().couponCode)
    }

    @Test
    fun nearAddressAfterAFarOneCanBePaid() {
        // 4 beers, 79.60: short of the 99 of the office, 3.5 km away
        db.s.carts.first { it.shoppingCartId == "sc0001" }.number = 4
        db.s.carts.first { it.shoppingCartId == "sc0002" }.selected = false
        val a = open(fromCart("u0001"), 1)
        // The office first disables the pay button (79.60 is below 99); picking home afterwards
        // must enable it again.
        a.choose(1)
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前门店距离您3.") }
        tabClick()
        a.choose(0)
        waitUntil { a.text(R.id.tv_address_ino).startsWith("当前配送距离为1.3") }
        tabClick()
        assertTrue(a.findViewById<View>(R.id.tv_to_pay).isClickable)
        wechat { sent -> tap(a.findViewById(R.id.tv_to_pay)); waitUntil { sent.isNotEmpty() } }
        assertEquals("1", db.s.orders.last().deliveryType)
    }
}
