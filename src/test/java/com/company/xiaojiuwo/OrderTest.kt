/*
 * Robolectric tests for the order list, the order detail and the pickup-code screens. Orders live
 * in the stub `BackendServer.db`: tests change an order's `state`, `deliveryType` or `returnType`
 * there before a load, then check the state after a click. States appear as strings: "1" for the
 * unpaid order, "7" after cancelling and "61" after a return request; a deleted order is no longer
 * found. The list loads pages of 10, and the tests cover tab switches, load-more, pull-to-refresh,
 * resume and a failed load-more, each judged by the adapter's item count. Further tests check
 * view-holder reuse, price formatting under a comma-decimal default locale, and that the detail
 * countdown stops once its screen is destroyed.
 */
package com.company.xiaojiuwo

import android.Manifest
import android.app.Instrumentation
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.adapter.OrderAdapter
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.order.CheckReceiveNumActivity
import com.company.xiaojiuwo.ui.order.OrderActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelpay.PayReq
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
import java.time.Duration
import java.util.Locale

class OrderTest : AppTest() {

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * Returns null once an order has been deleted, which the delete checks rely on.
     */
    private fun order(id: String) = BackendServer.db.order(id)

    /** The row of order [id] in the order list. */
    private fun RecyclerView.rowOf(id: String) = row((adapter as OrderAdapter).data.indexOfFirst { it.orderId == id })

    /** The order list as Mine opens it for [tab], after its posted tab selection. */
    private fun orders(tab: Int): OrderActivity {
        val a = launch(OrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java)
            .putExtra("selectPosition", tab)).get()
        // Runs the main looper for 200 ms of simulated time so the posted tab selection and its
        // first load have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return a
    }

    private fun confirm(sure: Boolean) {
        val d = ShadowDialog.getLatestDialog()
        // Picks the dialog's confirm or cancel button and asserts the dialog closes either way.
        click(d.findViewById(if (sure) R.id.tv_sure else R.id.tv_cancle))
        assertFalse(d.isShowing)
    }

    /** Drags [layout] down by 590 px, as a pull to refresh. */
    private fun pull(layout: View) {
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        // Dispatched on the refresh layout itself; the drag runs downward from y 10 to y 600.
        listOf(ev(MotionEvent.ACTION_DOWN, 10f), ev(MotionEvent.ACTION_MOVE, 200f), ev(MotionEvent.ACTION_MOVE, 600f),
            ev(MotionEvent.ACTION_UP, 600f)).forEach { layout.dispatchTouchEvent(it) }
    }

    @Test
    fun tabsPagingRefreshAndOpenAnOrder() {
        val a = orders(1)
        val tabs = a.findViewById<TabLayout>(R.id.order_tab)
        val rc = a.findViewById<RecyclerView>(R.id.rc_order)
        // Seven tabs; tab 1 holds the one unpaid order, whose item has a quantity of 2.
        assertEquals(7, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        waitUntil { rc.adapter!!.itemCount == 1 }
        val unpaid = rc.row(0)
        assertEquals("待付款", unpaid.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("x 2", unpaid.findViewById<TextView>(R.id.tv_quantity).text.toString())
        assertEquals("共2件,实付金额:", unpaid.findViewById<TextView>(R.id.tv_total).text.toString())

        // all 12 orders: two pages of 10
        tabs.getTabAt(0)!!.select()
        waitUntil { rc.adapter!!.itemCount == 10 }
        // Scrolling far past the end reaches the last row and triggers load-more of page 2: 10 + 2
        // = 12.
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }
        // back on the screen, the list reloads its first page rather than appending the last again
        Instrumentation().callActivityOnResume(a)
        waitUntil { rc.adapter!!.itemCount == 10 }
        // Refresh resets the page too, so the next load-more again ends at 12.
        pull(a.findViewById(R.id.order_refresh))
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }

        // after a load-more, another tab starts again on its first page
        tabs.getTabAt(2)!!.select()
        waitUntil { rc.adapter!!.itemCount == 4 }
        // After the order's state is changed in the stub, tab 2 shows one more order on refresh (4
        // to 5), so refresh reads the backend again.
        order("DD202401010001")!!.state = "2"
        pull(a.findViewById(R.id.order_refresh))
        waitUntil { rc.adapter!!.itemCount == 5 }

        click(rc.rowOf("DD202401010002"))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals("DD202401010002", next.getStringExtra("orderId"))
    }

    @Test
    fun payCancelDeleteAndReturnFromTheList() {
        val a = orders(0)
        val rc = a.findViewById<RecyclerView>(R.id.rc_order)
        waitUntil { rc.adapter!!.itemCount == 10 }
        val sent = wechat { sent ->
            click(rc.rowOf("DD202401010001").findViewById(R.id.tv_to_pay))
            waitUntil { sent.isNotEmpty() }
        }
        // Only the request is checked; with no payment result the order stays in state "1".
        assertTrue((sent.single() as PayReq).prepayId.startsWith("wx"))
        assertEquals("1", order("DD202401010001")!!.state)

        click(rc.rowOf("DD202401010001").findViewById(R.id.tv_cancel))
        assertEquals("确定取消订单吗?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        confirm(true)
        // Cancelling drops the count from 10 to 9, and the stub now holds state "7".
        waitUntil { rc.adapter!!.itemCount == 9 }
        assertEquals("7", order("DD202401010001")!!.state)

        // delete asks first; saying no keeps the order
        val cancelled = rc.rowOf("DD202401010007").findViewById<ImageView>(R.id.im_select)
        // On a cancelled order this control deletes the order. The first confirm is declined, so
        // only the second one deletes.
        assertEquals(View.VISIBLE, cancelled.visibility)
        click(cancelled)
        confirm(false)
        click(cancelled)
        confirm(true)
        waitUntil { rc.adapter!!.itemCount == 8 }
        assertNull(order("DD202401010007"))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        val done = rc.rowOf("DD202401010005").findViewById<TextView>(R.id.tv_check_logi)
        assertEquals(View.VISIBLE, done.visibility)
        click(done)
        // On a completed order this button requests a return: the row leaves the list and the
        // state becomes "61".
        waitUntil { rc.adapter!!.itemCount == 7 }
        assertEquals("61", order("DD202401010005")!!.state)
    }

    @Test
    fun unpaidDetailCountsDownCopiesCallsPaysAndCancels() {
        val a = launch(OrderDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra("orderId", "DD202401010001")).get()
        val desc = a.findViewById<TextView>(R.id.tv_order_desc)
        // The countdown text needs the detail to load, hence the longer 5000 ms wait.
        waitUntil(5000) { desc.text.startsWith("您的订单已生成，请在2") }
        assertEquals("待付款", a.findViewById<TextView>(R.id.tv_order_state).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.co_receive_address).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.mapview).visibility)
        assertEquals("黑龙江省 哈尔滨市 南岗区 花园街道", a.findViewById<TextView>(R.id.tv_detail_location).text.toString())
        assertEquals("示例酒行哈尔滨南岗店", a.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        // Yuan and cents are shown in separate views; this one holds the whole yuan and the point.
        assertEquals("¥ 98.", a.findViewById<TextView>(R.id.tv_real_money).text.toString())
        assertEquals("2件", a.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rc_product_detail).adapter!!.itemCount)

        click(a.findViewById(R.id.rl_copy))
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("DD202401010001", clip.text.toString())
        // With the permission granted, the call button starts the shop's `tel:` intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        click(a.findViewById(R.id.iv_call))
        assertEquals("tel:0451-86000001", shadowOf(a).nextStartedActivity.data.toString())

        val sent = wechat { sent ->
            click(a.findViewById(R.id.tv_pay))
            waitUntil { sent.isNotEmpty() }
        }
        // The pay request records which order is being paid in `WxManager`.
        assertEquals("DD202401010001", WxManager.orderId)
        assertTrue(sent.single() is PayReq)

        click(a.findViewById(R.id.tv_cancel))
        // The first cancel dialog is dismissed with its own cancel button, leaving the order
        // untouched; the second one is confirmed.
        ShadowDialog.getLatestDialog().let { click(it.findViewById(R.id.tv_cancel)); assertFalse(it.isShowing) }
        click(a.findViewById(R.id.tv_cancel))
        confirm(true)
        waitUntil { a.isFinishing }
        assertEquals("7", order("DD202401010001")!!.state)
    }

    private fun detail(id: String) = launch(OrderDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", id)).get()

    @Test
    fun completedOrdersAskForReturnOrAreDeleted() {
        // picked up at the shop: the shop map instead of a consignee
        val a = detail("DD202401010010")
        waitUntil { a.findViewById<TextView>(R.id.tv_order_state).text.toString() == "已完成" }
        // A pickup order hides the consignee address and shows the shop map instead.
        assertEquals(View.GONE, a.findViewById<View>(R.id.co_receive_address).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mapview).visibility)
        assertEquals("订单交易成功。", a.findViewById<TextView>(R.id.tv_order_desc).text.toString())
        click(a.findViewById(R.id.tv_delete))
        confirm(true)
        waitUntil { a.isFinishing }
        assertNull(order("DD202401010010"))

        val b = detail("DD202401010005")
        val help = b.findViewById<View>(R.id.tv_help)
        // The return button appears only after the completed order loads.
        waitUntil { help.visibility == View.VISIBLE }
        click(help)
        waitUntil { b.isFinishing }
        assertEquals("61", order("DD202401010005")!!.state)
    }

    @Test
    fun pickupCodeFromTheListShowsQrViewsOrderAndGoesHome() {
        val list = orders(2)
        val rc = list.findViewById<RecyclerView>(R.id.rc_order)
        // Tab 2 has four orders, one of which is the pickup order checked here.
        waitUntil { rc.adapter!!.itemCount == 4 }
        val check = rc.rowOf("DD202401010012").findViewById<TextView>(R.id.tv_check_num)
        assertEquals(View.VISIBLE, check.visibility)
        click(check)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(CheckReceiveNumActivity::class.java.name, intent.component!!.className)

        // Launched with the intent the list built, so it gets the same extras.
        val a = launch(CheckReceiveNumActivity::class.java, intent).get()
        waitUntil { a.findViewById<ImageView>(R.id.iv_code).drawable != null }
        assertEquals("DD202401010012", a.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals("黑龙江省哈尔滨市南岗区红军街15号", a.findViewById<TextView>(R.id.tv_address).text.toString())

        click(a.findViewById(R.id.tv_check_order))
        val open = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, open.component!!.className)
        assertEquals("DD202401010012", open.getStringExtra("orderId"))

        click(a.findViewById(R.id.tv_go_home))
        // Going home also finishes the list beneath, and posts 0 to `jumpTo`.
        assertTrue(list.isFinishing)
        assertTrue(a.isFinishing)
        assertEquals(0, JumpHomeManager.jumpTo.value)
    }

    @Test
    fun recycledRowDropsItsButtonsAndRefusedReturnKeepsTheRow() {
        // Set before the list loads, so this order arrives awaiting review.
        order("DD202401010002")!!.state = "4"
        val a = orders(0)
        val rc = a.findViewById<RecyclerView>(R.id.rc_order)
        waitUntil { rc.adapter!!.itemCount == 10 }
        // one holder bound to the unpaid order, then reused for the one awaiting review
        val ad = rc.adapter as OrderAdapter
        // A holder created outside the list so the same holder can be bound twice in a row.
        val h = ad.createViewHolder(rc, ad.getItemViewType(0))
        ad.bindViewHolder(h, ad.data.indexOfFirst { it.orderId == "DD202401010001" })
        assertEquals(View.VISIBLE, h.getView<View>(R.id.ll_double).visibility)
        ad.bindViewHolder(h, ad.data.indexOfFirst { it.orderId == "DD202401010002" })
        // The second bind must hide the button row again, rather than keep the visibility left by
        // the unpaid order.
        assertEquals(View.GONE, h.getView<View>(R.id.ll_double).visibility)

        // the return was asked for from another device meanwhile: refused, the row stays
        order("DD202401010005")!!.returnType = "2"
        click(rc.rowOf("DD202401010005").findViewById(R.id.tv_check_logi))
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前订单不能申请退货" }
        assertEquals(10, rc.adapter!!.itemCount)
    }

    @Test
    fun failedLoadMoreAsksForThatPageAgain() {
        val a = orders(0)
        val rc = a.findViewById<RecyclerView>(R.id.rc_order)
        waitUntil { rc.adapter!!.itemCount == 10 }
        offline {
            // the load-more of page 2 fails: the list stays on page 1
            rc.scrollBy(0, 100000)
            // The page number moves to 2 as soon as load-more starts, and returns to 1 once the
            // request fails.
            assertEquals(2, a.data.pageNo)
            waitUntil { a.data.pageNo == 1 }
        }
        // Scrolling away and back triggers load-more again, and page 2 now loads: 12 items.
        rc.scrollBy(0, -100000)
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }
    }

    /** Yuan and cents as a price shows them, e.g. "¥ 98." and "00". */
    private fun View.price() = findViewById<TextView>(R.id.tv_price).text.toString() + findViewById<TextView>(R.id.tv_price_sub).text

    @Test
    fun pricesInACommaDecimalLocale() {
        val locale = Locale.getDefault()
        // Germany's default locale uses a comma for decimals, yet prices must still show a point;
        // a price of 98 must show as "¥ 98.00".
        Locale.setDefault(Locale.GERMANY)
        try {
            val rc = orders(1).findViewById<RecyclerView>(R.id.rc_order)
            waitUntil { rc.adapter!!.itemCount == 1 }
            val row = rc.row(0)
            // The total's price views are siblings of `tv_total` in the same parent.
            assertEquals("¥ 98.00", (row.findViewById<View>(R.id.tv_total).parent as View).price())
            assertEquals("¥ 49.00", row.findViewById<RecyclerView>(R.id.rc_detail).row(0).price())
            val items = detail("DD202401010001").findViewById<RecyclerView>(R.id.rc_product_detail)
            waitUntil { items.adapter!!.itemCount == 1 }
            assertEquals("¥ 49.00", items.row(0).price())
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails,
            // keeping it out of later tests.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun detailOfAnUnknownOrderTypeNineAndCountdownAfterDestroy() {
        // the loading dialog closes on the refusal too
        val none = detail("DD209912310001")
        // The stub refuses an unknown id; the test only checks that the loading dialog closes.
        waitUntil(5000) { !none.dialog.isShowing }

        // delivery type 9, awaiting review
        order("DD202401010003")!!.apply { state = "4"; deliveryType = "9" }
        val review = detail("DD202401010003")
        waitUntil { review.findViewById<TextView>(R.id.tv_order_state).text.toString() == "待评价" }
        assertEquals("该订单还未进行评价，请您对此次购买进行评价哟", review.findViewById<TextView>(R.id.tv_order_desc).text.toString())

        // the unpaid order's countdown stops with its screen
        val c = launch(OrderDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra("orderId", "DD202401010001"))
        val desc = c.get().findViewById<TextView>(R.id.tv_order_desc)
        waitUntil(5000) { desc.text.startsWith("您的订单已生成") }
        // Drives the controller through pause, stop and destroy. The text is captured afterwards,
        // so a timer still running would change it within the 2500 ms settle.
        c.pause().stop().destroy()
        val shown = desc.text.toString()
        settle(2500)
        assertEquals(shown, desc.text.toString())
    }
}
