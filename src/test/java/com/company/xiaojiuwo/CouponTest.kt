/*
 * Drives the coupon screens against the stub backend and checks both what the views show and what
 * BackendServer.db records. Each test starts from the session that the @Before method writes into
 * SPUtils, launches one activity, and waits for its RecyclerView to reach an expected row count.
 * It then taps rows, tabs or the refresh layout. Server-side effects, such as a stored claim or a
 * dispatch count, are read straight from BackendServer.db.s, so a screen that looks right but
 * never reaches the backend still fails.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.pointsmall.PointsMallActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import stubserver.UserCoupon

class CouponTest : AppTest() {

    @Before
    fun login() {
        // Session for u0001 at shop 01010102; an empty userId, as guestClaimOpensLogin writes,
        // makes a claim open login instead.
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads u0001's coupons for one activity from the server data rather than the screen, so a
     * size of 1 means exactly one claim was stored.
     */
    private fun mine(activity: String) = BackendServer.db.s.coupons.filter { it.userId == "u0001" && it.activity_id == activity }

    @Test
    fun couponCentreTabsClaimOnceAndGoToMyCoupons() {
        val a = launch(CouponListActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_coupon)
        // The first tab lists 11 activities once its answer arrives; every row index below depends
        // on that order.
        waitUntil { rc.adapter!!.itemCount == 11 }
        // ca04: 60 of 300 given out, not yet claimed by u0001
        val row = rc.row(3)
        assertEquals("葡萄酒满200减20", row.text(R.id.price_desc))
        // Remainder is (300 - 60) / 300 = 80%, shown with one decimal as text and as the progress
        // bar value 80.
        assertEquals("剩余80.0%", row.text(R.id.tv_remainder))
        assertEquals(80, row.findViewById<ProgressBar>(R.id.progressbar).progress)
        assertEquals("立即领取", row.text(R.id.tv_receive))
        // Row 0 is an activity u0001 has already claimed, so its button shows the claimed text
        // from the start.
        assertEquals("已领取", rc.row(0).text(R.id.tv_receive))

        click(row.findViewById(R.id.tv_receive))
        waitUntil { rc.row(3).text(R.id.tv_receive) == "已领取" }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, mine("ca04").size)
        // The server counts the claim too: dispatched goes from 60 to 61.
        assertEquals(61, BackendServer.db.s.couponActivities.first { it.activity_id == "ca04" }.dispatched)
        // a second tap makes no new claim
        click(rc.row(3).findViewById(R.id.tv_receive))
        // The count is checked again after settle, so any request sent by the second tap would
        // already be stored.
        settle()
        assertEquals(1, mine("ca04").size)

        a.findViewById<TabLayout>(R.id.tab).getTabAt(2)!!.select()
        // Tab 2 narrows the same list to a single activity.
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals("白酒满500减50", rc.row(0).text(R.id.price_desc))

        click(a.findViewById(R.id.tv_my_coupon))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MyCouponActivity::class.java.name, next.component!!.className)
        // The coupon centre asks MyCouponActivity to open on tab 1 and closes itself.
        assertEquals(1, next.getIntExtra("selectPosition", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun guestClaimOpensLogin() {
        SPUtils.getInstance().put("userId", "")
        val a = launch(CouponListActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_coupon)
        waitUntil { rc.adapter!!.itemCount == 11 }
        click(rc.row(3).findViewById(R.id.tv_receive))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        settle()
        // The dispatch count stays at its seeded 60, so the guest's tap never reached the server.
        assertEquals(60, BackendServer.db.s.couponActivities.first { it.activity_id == "ca04" }.dispatched)
    }

    /** My coupons on the unused tab, with 10 more unused coupons: 16 in all, two pages of 10. */
    private fun twoPagesOfUnused(): MyCouponActivity {
        // Ten unused ca09 coupons, X0 to X9, are added before launch so the first load already
        // sees them.
        repeat(10) { BackendServer.db.s.coupons.add(UserCoupon("X$it", "u0001", "ca09", "0", "2024-02-01 10:00:00", "2024-02-01 10:00:00")) }
        return launch(MyCouponActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyCouponActivity::class.java)
            .putExtra("selectPosition", 1)).get()
    }

    @Test
    fun myCouponsTabsPagingRefreshAndUse() {
        val a = twoPagesOfUnused()
        val rc = a.findViewById<RecyclerView>(R.id.rc_coupon)
        val tabs = a.findViewById<TabLayout>(R.id.tab)
        assertEquals(1, tabs.selectedTabPosition)
        // unused: 10 new + CP0001, CP0005, CP0006 (CP0003 is past its end date)
        waitUntil { rc.adapter!!.itemCount == 10 }
        // Scrolling to the end loads page two: 10 + 3 = 13 rows.
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 13 }
        rc.scrollBy(0, -100000)
        // A pull to refresh reloads from page one, dropping back to 10 rows.
        pull(a.findViewById(R.id.refresh))
        waitUntil { rc.adapter!!.itemCount == 10 }

        tabs.getTabAt(3)!!.select()
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals("春节满199减20", rc.row(0).text(R.id.tv_name))
        assertEquals("已过期", rc.row(0).text(R.id.status))
        tabs.getTabAt(4)!!.select()
        // The name is checked too, because itemCount is already 1 from the expired tab before tab
        // 4's answer replaces it.
        waitUntil { rc.adapter!!.itemCount == 1 && rc.row(0).text(R.id.tv_name) == "饮品满30减3" }
        assertEquals("已作废", rc.row(0).text(R.id.status))

        tabs.getTabAt(1)!!.select()
        waitUntil { rc.adapter!!.itemCount == 10 }
        assertEquals("去使用", rc.row(0).text(R.id.status))
        // Cleared first, so the assert below proves that the tap itself set jumpTo to 0.
        JumpHomeManager.jumpTo.value = null
        click(rc.row(0).findViewById(R.id.status))
        assertEquals(0, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun listScrolledWhileTheNextTabLoads() {
        // more rows than the screen shows
        val a = twoPagesOfUnused()
        val rc = a.findViewById<RecyclerView>(R.id.rc_coupon)
        waitUntil { rc.adapter!!.itemCount == 10 }
        // laid out as a phone screen, which shows the first few rows
        rc.row(0, 600)
        a.findViewById<TabLayout>(R.id.tab).getTabAt(3)!!.select()
        // scrolled before the expired tab answers
        rc.scrollBy(0, 3000)
        // The expired tab's single row must replace the scrolled ten-row list and show its coupon
        // at row 0.
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals("春节满199减20", rc.row(0).text(R.id.tv_name))
    }

    @Test
    fun noCouponsShowsEmptyView() {
        SPUtils.getInstance().put("userId", "u0002")
        val a = launch(MyCouponActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_coupon)
        // u0002 owns no coupons here, so the adapter holds one row, the empty view, rather than
        // none.
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals("暂无此类优惠券", rc.row(0).text(R.id.tv_empty))
    }

    @Test
    fun pointsMallByItsIntentShowsUserFeaturedItemAndGrid() {
        val a = launch(PointsMallActivity::class.java).get()
        val grid = a.findViewById<RecyclerView>(R.id.rc_score_product)
        // Launched with its default intent: the header shows the user's mobile as name and the
        // featured item with its points; the grid holds three items.
        waitUntil { grid.adapter!!.itemCount == 3 }
        assertEquals("13800000000", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("水晶红酒杯", a.findViewById<TextView>(R.id.tv_name_info).text.toString())
        assertEquals("1500积分", a.findViewById<TextView>(R.id.tv_first_score).text.toString())
        val cell = grid.row(2)
        assertEquals("俏雅梅酒", cell.text(R.id.tv_name))
        assertEquals("2000积分", cell.text(R.id.tv_info))
    }

    /** Drags [layout] down by 590 px, as a pull to refresh. */
    private fun pull(layout: View) {
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        listOf(ev(MotionEvent.ACTION_DOWN, 10f), ev(MotionEvent.ACTION_MOVE, 200f), ev(MotionEvent.ACTION_MOVE, 600f),
            ev(MotionEvent.ACTION_UP, 600f)).forEach { layout.dispatchTouchEvent(it) }
    }
}
