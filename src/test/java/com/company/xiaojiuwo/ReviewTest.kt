/*
 * Robolectric tests for the review screens: WaitCommentActivity, with a "to review" tab and a
 * "reviewed" tab, ToAddCommentActivity, where a review is written, and CommentDetailActivity,
 * which shows one review. Each test first signs in through SPUtils. Where it needs more rows or
 * another order field, it changes BackendServer's in-memory data before launching, and it may
 * change it again between steps. Every check waits until the list adapter reaches an exact count
 * and only then reads rows or the intents the activity started. The counts 10, 11 and 12 come from
 * pages of ten: a second page adds only the rows left over, and a reload falls back to the first
 * ten.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.waitcomment.CommentDetailActivity
import com.company.xiaojiuwo.ui.waitcomment.ToAddCommentActivity
import com.company.xiaojiuwo.ui.waitcomment.WaitCommentActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import stubserver.Order
import stubserver.OrderItem
import stubserver.Review
import java.time.Duration

class ReviewTest : AppTest() {

    /**
     * Runs before each test and stores user u0001 and shop 01010102. The orders and reviews that
     * the tests add use these same two ids, so the screens list them for this user.
     */
    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * Reads the text of view [id] in row [i], so assertions can compare plain strings.
     */
    private fun RecyclerView.text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()

    /** Drags [layout] from [from] to [to] (y in px): down is a pull to refresh, up at the list's end a load-more. */
    private fun drag(layout: View, from: Float, to: Float) {
        // Each event uses 0 for downTime, eventTime and metaState, and x = 100. Only y changes
        // across the gesture.
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        // The events go in the order down, move, move, up. The middle move is at the midpoint, for
        // example 305 for a drag from 600 to 10, so the layout sees movement in two steps.
        listOf(ev(MotionEvent.ACTION_DOWN, from), ev(MotionEvent.ACTION_MOVE, (from + to) / 2), ev(MotionEvent.ACTION_MOVE, to),
            ev(MotionEvent.ACTION_UP, to)).forEach { layout.dispatchTouchEvent(it) }
    }

    @Test
    fun tabsPagingRefreshOpenProductWriteAndOpenReview() {
        // 9 more completed orders of one product each, older than the seeded ones: 11 products to review
        repeat(9) {
            // Adds orders DDX0 to DDX8 with createTime on days 01 to 09, each for one unit of p01b
            // at 49.0.
            BackendServer.db.s.orders.add(Order("DDX$it", "u0001", "01010102", "5", createTime = "2023-01-0${it + 1} 10:00:00",
                items = mutableListOf(OrderItem("p01b", 1, 49.0))))
        }
        val a = launch(WaitCommentActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_comment)
        // Only the first page of 10 shows, out of the 11 products waiting for a review.
        waitUntil { rc.adapter!!.itemCount == 10 }
        assertEquals("雪花啤酒勇闯天涯", rc.text(0, R.id.tv_title))
        // The y value falls from 600 to 10, an upward drag at the end of the list, which loads the
        // 11th row.
        drag(a.findViewById(R.id.refresh_comment), 600f, 10f)
        waitUntil { rc.adapter!!.itemCount == 11 }
        drag(a.findViewById(R.id.refresh_comment), 10f, 600f)
        // The y value rises from 10 to 600, a pull to refresh. The list goes back to the first
        // page of 10, so the refresh replaces the rows rather than adding to them.
        waitUntil { rc.adapter!!.itemCount == 10 }

        // Row 0 is the newest product, p02a from order DD202401010005. Tapping the row opens its
        // product page.
        click(rc.row(0))
        val product = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        assertEquals("p02a", product.getStringExtra("commodityId"))
        // The add-comment button on the same row opens the write screen and passes the order id
        // and the spec text.
        click(rc.row(0).findViewById(R.id.tv_add_comment))
        val write = shadowOf(a).nextStartedActivity
        assertEquals(ToAddCommentActivity::class.java.name, write.component!!.className)
        assertEquals("DD202401010005", write.getStringExtra("orderId"))
        assertEquals("500ml*12罐", write.getStringExtra("spec"))

        // Tab index 1 is the reviewed list. It holds the 2 reviews that exist for u0001.
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        waitUntil { rc.adapter!!.itemCount == 2 }
        assertEquals("送朋友很体面。", rc.text(0, R.id.tv_product_attribute))
        assertEquals("五粮液礼品卡", rc.text(0, R.id.tv_user_name))
        // Tapping a reviewed row opens its detail, keyed by evaluateId.
        click(rc.row(0))
        val open = shadowOf(a).nextStartedActivity
        assertEquals(CommentDetailActivity::class.java.name, open.component!!.className)
        assertEquals("ev0005", open.getStringExtra("evaluateId"))
    }

    @Test
    fun comingBackReloadsTheShownTabFromItsFirstPage() {
        // 10 more reviews: 12 in all, two pages of 10
        repeat(10) { BackendServer.db.s.reviews.add(Review("evx$it", "u0001", "p01b", "DDX", "好喝", createTime = "2023-01-01 10:00:00")) }
        val c = launch(WaitCommentActivity::class.java)
        val a = c.get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_comment)
        val tabs = a.findViewById<TabLayout>(R.id.tablayout)
        // At this point the "to review" tab shows 2 rows.
        waitUntil { rc.adapter!!.itemCount == 2 }
        tabs.getTabAt(1)!!.select()
        waitUntil { rc.adapter!!.itemCount == 10 }
        // back from another screen on the reviewed tab, its load-more still reaches the last review
        c.pause().resume()
        // The test waits for a.dialog to close before scrolling.
        waitUntil { !a.dialog.isShowing }
        // A scroll far larger than the list reaches its end, which loads the second page: 10 + 2 =
        // 12.
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }

        // 9 more completed orders: 11 products to review, two pages
        repeat(9) {
            BackendServer.db.s.orders.add(Order("DDX$it", "u0001", "01010102", "5", createTime = "2023-01-0${it + 1} 10:00:00",
                items = mutableListOf(OrderItem("p01b", 1, 49.0))))
        }
        tabs.getTabAt(0)!!.select()
        waitUntil { rc.adapter!!.itemCount == 10 }
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 11 }
        // back after the second page: the first page again, no row twice
        c.pause().resume()
        waitUntil { !a.dialog.isShowing }
        assertEquals(10, rc.adapter!!.itemCount)
    }

    @Test
    fun publishedReviewShowsUnderReviewedAndInTheProductReviews() {
        // The controller is kept so the test can pause and resume the list after publishing.
        val list = launch(WaitCommentActivity::class.java)
        val rc = list.get().findViewById<RecyclerView>(R.id.rc_comment)
        waitUntil { rc.adapter!!.itemCount == 2 }
        click(rc.row(1).findViewById(R.id.tv_add_comment))
        // The write screen is launched with the exact intent the list started, so it gets the
        // extras the list really sends.
        val a = launch(ToAddCommentActivity::class.java, shadowOf(list.get()).nextStartedActivity).get()
        assertEquals("农夫山泉饮用天然水", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("1x550ml*24瓶", a.findViewById<TextView>(R.id.tv_type).text.toString())
        // delivered: the logistics rating shows
        waitUntil { a.findViewById<View>(R.id.tv_trans).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.trans_rank).visibility)

        // Ratings of 4, 3 and 2 are saved on the server as "4.0", "3.0" and "2.0".
        a.findViewById<RatingBar>(R.id.estimate_rank).rating = 4f
        a.findViewById<RatingBar>(R.id.service_rank).rating = 3f
        a.findViewById<RatingBar>(R.id.trans_rank).rating = 2f
        a.findViewById<EditText>(R.id.et_info).setText("冰镇后很好喝")
        // The review text has 6 characters, so the counter reads 6 out of 50.
        assertEquals("6/50", a.findViewById<TextView>(R.id.tv_count).text.toString())
        click(a.findViewById(R.id.tv_publish))
        waitUntil { a.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // The new review is the last entry in the server's review list.
        val saved = BackendServer.db.s.reviews.last()
        assertEquals(listOf("p16a", "DD202401010005", "4.0", "3.0", "2.0"),
            listOf(saved.commodityId, saved.orderId, saved.communityGrade, saved.merchantGrade, saved.logisticsGrade))

        // back on the list: one product left to review, the new review first under "reviewed"
        list.pause().resume()
        // One product is left to review. The reviewed tab then holds 3 reviews: the 2 existing
        // ones plus the new one, which comes first.
        waitUntil { rc.adapter!!.itemCount == 1 }
        list.get().findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        waitUntil { rc.adapter!!.itemCount == 3 }
        assertEquals("冰镇后很好喝", rc.text(0, R.id.tv_product_attribute))

        val p = launch(ProductDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java)
            .putExtra("commodityId", "p16a")).get()
        // Running the main looper's tasks due within 500 ms lets the posted work of the product
        // page run before the test checks its review list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitUntil { p.findViewById<RecyclerView>(R.id.rc_evaluation)?.adapter?.itemCount == 1 }
        assertEquals("冰镇后很好喝", p.findViewById<RecyclerView>(R.id.rc_evaluation).text(0, R.id.tv_content))
    }

    @Test
    fun pickupOrderHidesLogisticsRatingAndEmptyTextIsRefused() {
        // Setting deliveryType to "2" on the order makes the screen hide the logistics rating row,
        // and the test asserts this below.
        BackendServer.db.order("DD202401010005")!!.deliveryType = "2"
        val a = launch(ToAddCommentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ToAddCommentActivity::class.java)
            .putExtra("orderId", "DD202401010005").putExtra("commodityName", "雪花啤酒勇闯天涯").putExtra("commodityId", "p02a")
            .putExtra("commodityPhoto", "userfiles/1/images/commodity/p02.jpg")).get()
        waitUntil { a.findViewById<View>(R.id.tv_trans).visibility == View.GONE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.trans_rank).visibility)
        // The size is taken before publishing, so the test can prove that no review was added.
        val reviews = BackendServer.db.s.reviews.size
        click(a.findViewById(R.id.tv_publish))
        // settle gives any pending request time to finish, so a wrongly sent review would show up
        // in the count.
        settle()
        assertEquals("请填写评论信息", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals(reviews, BackendServer.db.s.reviews.size)
    }

    @Test
    fun reviewDetailShowsProductReviewerTextTimeAndRating() {
        val a = launch(CommentDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity::class.java)
            .putExtra("evaluateId", "ev0004")).get()
        val desc = a.findViewById<TextView>(R.id.tv_desc)
        waitUntil { desc.text.isNotEmpty() }
        assertEquals("口感柔顺,性价比高。", desc.text.toString())
        assertEquals("张裕解百纳干红", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("13800000000", a.findViewById<TextView>(R.id.tv_phone).text.toString())
        // The screen shows the server's createTime string unchanged.
        assertEquals(BackendServer.db.s.reviews.first { it.id == "ev0004" }.createTime, a.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals(4.5f, a.findViewById<RatingBar>(R.id.estimate_rank).rating, 0.01f)
    }
}
