/*
 * Exercises the bargain screens against the stub backend, with WeChat replaced by a recording
 * proxy. @Before logs in u0001 through user(), which copies the nickname and mobile from the
 * seeded users. It also swaps WxManager.api for a Proxy that stores every sendReq in sent and
 * replays fromWx on handleIntent; @After puts the captured api back. Tests switch users mid-test
 * by calling user() again before opening a detail screen. They check both screen text and the
 * CutOrder records in BackendServer.db, whose realTimePrice and state change as helps and
 * purchases are handled.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.cutprice.CutActiveActivity
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.company.xiaojiuwo.ui.cutprice.CutPriceActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer
import stubserver.CutAct
import stubserver.CutOrder
import java.lang.reflect.Proxy

class CutPriceTest : AppTest() {

    /** What the app hands to WeChat; a ShowMessageFromWX request is handed back on handleIntent. */
    private val sent = mutableListOf<BaseReq>()
    private var fromWx: BaseReq? = null
    private val wx = WxManager.api

    @Before
    fun login() {
        user("u0001")
        SPUtils.getInstance().put("shopID", "01010102")
        WxManager.api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            // When a test has set fromWx, it goes to the handler passed as the second argument, as
            // WeChat would deliver a request.
            if (m.name == "handleIntent") fromWx?.let { (args[1] as IWXAPIEventHandler).onReq(it) }
            // Methods returning boolean answer true; every other method gets null.
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
    }

    @After
    fun restore() {
        WxManager.api = wx
    }

    private fun user(id: String) {
        val u = BackendServer.db.s.users.first { it.userId == id }
        SPUtils.getInstance().put("userId", id)
        SPUtils.getInstance().put("username", u.nickname)
        SPUtils.getInstance().put("USERMOBILE", u.mobile)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun cut(orderId: String) = BackendServer.db.s.cutOrders.first { it.orderId == orderId }

    /**
     * Each pair becomes a string extra, so a test opens the detail either as an activity preview
     * (activityId, skuId) or for an existing order (orderId, optionally the owner's userId).
     */
    private fun detail(vararg extras: Pair<String, String>) = launch(CutActiveChangeDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CutActiveChangeDetailActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }).get()

    /** Nine more bargain activities: 12 in all, two pages of 10. */
    private fun twoPagesOfActivities() {
        // cutActivities is replaced by a new list with the nine kx activities appended after the
        // seeded ones.
        BackendServer.db.s.cutActivities = BackendServer.db.s.cutActivities +
            List(9) { CutAct("kx$it", "砍价$it", "x.jpg", "p09a", 50.0, 3, 24, 0, "2024-01-01 00:00:00", "2099-12-31 23:59:59") }
    }

    @Test
    fun activitiesPagingRefreshAndOpenOne() {
        twoPagesOfActivities()
        val a = launch(CutActiveActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_cut)
        // The first page shows 10 of the 12; scrolling to the end brings the other 2.
        waitUntil { rc.adapter!!.itemCount == 10 }
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }
        rc.scrollBy(0, -100000)
        pull(a.findViewById(R.id.refresh_cut))
        waitUntil { rc.adapter!!.itemCount == 10 }
        val row = rc.row(0)
        // The seeded activities stay ahead of the added ones: row 0 shows its name and floor
        // price, and row 1 is kj02.
        assertEquals("汾酒青花20", row.text(R.id.tv_active_name))
        assertEquals("¥199", row.text(R.id.tv_floor_price))

        // A row tap passes the activity id and sku id to the detail screen as extras.
        rc.row(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, next.component!!.className)
        assertEquals("kj02", next.getStringExtra("activityId"))
        assertEquals("p10a", next.getStringExtra("skuId"))
    }

    @Test
    fun failedLoadMoreAsksForThatPageAgain() {
        twoPagesOfActivities()
        val a = launch(CutActiveActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_cut)
        waitUntil { rc.adapter!!.itemCount == 10 }
        offline {
            rc.scrollBy(0, 100000)
            // With the server down, the page request fails; the loading dialog closing marks that
            // the failure has been handled.
            waitUntil { !a.dialog.isShowing }
        }
        // the restarted server is seeded anew
        twoPagesOfActivities()
        // Scrolling up a little first lets the next scroll reach the end again and ask for page
        // two once more, giving 12 rows.
        rc.scrollBy(0, -100)
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }
    }

    @Test
    fun myBargainsTabsPagingAndOpenOne() {
        // Ten more u0001 orders on kj02, all with state "1" and createTime 1 to 10, join the one
        // u0001 already has: 11 in all.
        repeat(10) { BackendServer.db.s.cutOrders.add(CutOrder("KX$it", "u0001", "kj02", 400.0, "1", "01010102", createTime = it + 1L)) }
        val a = launch(CutPriceActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_cut)
        waitUntil { rc.adapter!!.itemCount == 10 }
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 11 }
        rc.scrollBy(0, -100000)
        pull(a.findViewById(R.id.cut_refresh))
        waitUntil { rc.adapter!!.itemCount == 10 }

        val tabs = a.findViewById<TabLayout>(R.id.cut_tab)
        tabs.getTabAt(1)!!.select()
        // The empty tab still holds one row, so the wait also requires that row to be the empty
        // view and not a stale order row.
        waitUntil { rc.adapter!!.itemCount == 1 && rc.row(0).findViewById<View>(R.id.tv_empty) != null }
        assertEquals("暂无订单信息", rc.row(0).text(R.id.tv_empty))
        tabs.getTabAt(3)!!.select()
        // Likewise, tab 3 waits for an order row; it holds one completed order priced ¥ 9.90.
        waitUntil { rc.adapter!!.itemCount == 1 && rc.row(0).findViewById<View>(R.id.tv_order_status) != null }
        assertEquals("已完成", rc.row(0).text(R.id.tv_order_status))
        assertEquals("¥ 9.90", rc.row(0).text(R.id.tv_product_price))

        rc.row(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, next.component!!.className)
        assertEquals("KJ202401010002", next.getStringExtra("orderId"))
    }

    @Test
    fun joinInviteFriendHelpsViewOwnAndBuy() {
        // u0003 previews and joins kj02 (floor 299)
        user("u0003")
        // p10a's list price; a freshly joined bargain starts at it.
        val unit = BackendServer.db.skus["p10a"]!!.price
        val a = detail("activityId" to "kj02", "skuId" to "p10a")
        val left = a.findViewById<TextView>(R.id.tv_invent_or_cut)
        // Before joining, the left button reads "发起砍价" and the countdown counts to the activity's
        // end.
        waitUntil { left.text.toString() == "发起砍价" }
        assertEquals("最低可砍至¥299.00", a.findViewById<TextView>(R.id.tv_floor_price).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tv_count_down).text.startsWith("距活动结束 "))
        click(left)
        // After joining, the button becomes the invite button, u0003 has exactly one order, and
        // the countdown switches to the bargain's remaining time.
        waitUntil { left.text.toString() == "邀请好友砍价" }
        val mine = BackendServer.db.s.cutOrders.single { it.userId == "u0003" }
        assertEquals("当前价¥" + String.format("%.2f", unit), a.findViewById<TextView>(R.id.tv_price).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tv_count_down).text.startsWith("剩余 "))

        // Tapping invite shares a mini program page whose path carries u0003 as father_id and the
        // new order id, with non-empty thumbData.
        click(left)
        val msg = (sent.single() as SendMessageToWX.Req).message
        assertTrue(msg.thumbData.isNotEmpty())
        assertEquals("pages/bargain/bargain-detail/bargain-detail?father_id=u0003&orderId=${mine.orderId}",
            (msg.mediaObject as WXMiniProgramObject).path)

        // u0002, who has a bargain of their own in kj02, helps once
        user("u0002")
        // Passing the owner's userId opens the order as a helper sees it.
        val b = detail("orderId" to mine.orderId, "userId" to "u0003")
        val help = b.findViewById<TextView>(R.id.tv_invent_or_cut)
        waitUntil { help.text.toString() == "帮TA砍一刀" }
        click(help)
        waitUntil { b.findViewById<TextView>(R.id.tv_help_title).text.toString() == "好友助力(1)" }
        // One help lowers the price below the list price but not past the floor of 299.
        assertTrue(mine.realTimePrice < unit && mine.realTimePrice >= 299.0)
        assertEquals("当前价¥" + String.format("%.2f", mine.realTimePrice), b.findViewById<TextView>(R.id.tv_price).text.toString())
        assertFalse(help.isClickable)
        val right = b.findViewById<TextView>(R.id.tv_buy)
        assertEquals("查看我的砍价", right.text.toString())
        // The right button switches the same screen to the helper's own kj02 bargain, priced
        // 459.00 in the seed.
        click(right)
        waitUntil { help.text.toString() == "邀请好友砍价" }
        assertEquals("当前价¥459.00", b.findViewById<TextView>(R.id.tv_price).text.toString())

        // u0003 buys at the price reached: not yet at the floor, so no confirmation
        user("u0003")
        val c = detail("orderId" to mine.orderId)
        waitUntil { c.findViewById<TextView>(R.id.tv_buy).text.toString() == "立即购买" }
        // sent still holds the invite share, so it is cleared to isolate the pay request.
        sent.clear()
        click(c.findViewById(R.id.tv_buy))
        waitUntil { sent.isNotEmpty() }
        assertTrue(sent.single() is PayReq)
        assertEquals("2", mine.state)
        // The bargain's state becomes "2", and the created order's single item is priced at the
        // bargain's current price.
        assertEquals(mine.realTimePrice, BackendServer.db.order(mine.orderId)!!.items.single().unitPrice, 0.001)
    }

    @Test
    fun lastHelpReachesFloorHelpOnceAndConfirmBeforeBuying() {
        // kj01 needs 3 helps; u0001's bargain has 2: the third cuts to the floor exactly
        BackendServer.db.s.cutActivities.first { it.activityId == "kj01" }.powerFrequency = 3
        val order = cut("KJ202401010001")
        user("u0004")
        val a = detail("orderId" to order.orderId)
        val help = a.findViewById<TextView>(R.id.tv_invent_or_cut)
        waitUntil { help.text.toString() == "帮TA砍一刀" }
        // A helper who is not the owner is offered the join option on the right.
        assertEquals("我也要参加", a.findViewById<TextView>(R.id.tv_buy).text.toString())
        click(help)
        waitUntil { a.findViewById<TextView>(R.id.tv_help_title).text.toString() == "好友助力(3)" }
        assertEquals(199.0, order.realTimePrice, 0.001)
        assertEquals("当前价¥199.00", a.findViewById<TextView>(R.id.tv_price).text.toString())

        // a helper who already helped cannot help again
        user("u0002")
        val b = detail("orderId" to order.orderId)
        // u0002 is one of the earlier helpers, so the button shows the helped state and stops
        // taking taps.
        waitUntil { b.findViewById<TextView>(R.id.tv_invent_or_cut).text.toString() == "已帮砍" }
        assertFalse(b.findViewById<TextView>(R.id.tv_invent_or_cut).isClickable)

        // fully cut: the owner confirms, then pays
        user("u0001")
        val c = detail("orderId" to order.orderId)
        waitUntil { c.findViewById<TextView>(R.id.tv_buy).text.toString() == "立即购买" }
        click(c.findViewById(R.id.tv_buy))
        // At the floor, buying first shows a confirmation dialog; nothing goes to WeChat until
        // tv_sure is tapped.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(sent.isEmpty())
        click(dialog.findViewById(R.id.tv_sure))
        waitUntil { sent.isNotEmpty() }
        assertTrue(sent.single() is PayReq)
        assertEquals("2", order.state)
    }

    @Test
    fun bargainSharedFromWeChatOpensItsDetail() {
        // This is the request that handleIntent will hand back: its messageExt JSON names the
        // order and the user who shared it.
        fromWx = ShowMessageFromWX.Req().apply {
            message = WXMediaMessage().apply { messageExt = "{\"orderId\":\"KJ202401010003\",\"userId\":\"u0002\"}" }
        }
        val a = launch(WXEntryActivity::class.java).get()
        // WXEntryActivity turns the request into a detail intent, with the JSON's orderId and
        // userId as extras, and finishes at once.
        assertTrue(a.isFinishing)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CutActiveChangeDetailActivity::class.java.name, next.component!!.className)
        assertEquals("KJ202401010003", next.getStringExtra("orderId"))
        assertEquals("u0002", next.getStringExtra("userId"))
        val d = launch(CutActiveChangeDetailActivity::class.java, next).get()
        // Opened as u0001 with u0002's userId, the detail offers to help.
        waitUntil { d.findViewById<TextView>(R.id.tv_invent_or_cut).text.toString() == "帮TA砍一刀" }
    }

    /** Drags [layout] down by 590 px, as a pull to refresh. */
    private fun pull(layout: View) {
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        listOf(ev(MotionEvent.ACTION_DOWN, 10f), ev(MotionEvent.ACTION_MOVE, 200f), ev(MotionEvent.ACTION_MOVE, 600f),
            ev(MotionEvent.ACTION_UP, 600f)).forEach { layout.dispatchTouchEvent(it) }
    }
}
