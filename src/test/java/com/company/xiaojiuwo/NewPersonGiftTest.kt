/*
 * Robolectric tests for the gift activity screen, which is opened by an `activityId` and a `type`
 * extra the same way the home banners open it. The list loads an activity's products from the stub
 * backend. Rows open the product detail, the add button updates the cart badge and the stub cart,
 * and the go-to-cart button posts to `JumpHomeManager` and finishes. Type "1" only offers products
 * to users without paid orders; other users get a dialog that leads to the invite page. Paging
 * loads ten products at a time on a pull-up at the end of the scroll.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.newpersongift.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ActClassify
import stubserver.ActivityS
import stubserver.BackendServer

class NewPersonGiftTest : AppTest() {

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
        // `ShoppingCarCountManager.count` outlives a single activity, so it is reset here; the
        // badge test needs it to start hidden.
        ShoppingCarCountManager.count.value = ""
    }

    /** The intent the home banners build. */
    private fun open(activityId: String, type: String) = launch(NewPersonGiftActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewPersonGiftActivity::class.java).putExtra("activityId", activityId).putExtra("type", type)).get()

    @Test
    fun giftProductsOpenOneAddToCartWithBadgeAndGoToCart() {
        val a = open("a7ee8d2e78de46549bc42d46453afcc0", "2")
        val rc = a.findViewById<RecyclerView>(R.id.rc_new_person)
        // Type "2" with this activity id has four products.
        waitUntil { rc.adapter!!.itemCount == 4 }
        val row = rc.row(1)
        assertEquals(BackendServer.db.skus["p17a"]!!.p.name, row.findViewById<TextView>(R.id.tv_name).text.toString())
        // Accepts either no dialog at all or one that is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)

        row.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("p17a", detail.getStringExtra("commodityId"))

        val badge = a.findViewById<TextView>(R.id.tv_shop_num)
        assertEquals(View.GONE, badge.visibility)
        click(row.findViewById(R.id.iv_add_to_shopping_car))
        waitUntil { badge.visibility == View.VISIBLE }
        // The badge shows the cart total from the backend, 5, not just the one item added; the
        // stub cart then holds exactly one of `p17a`.
        assertEquals("5", badge.text.toString())
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, BackendServer.db.cart("u0001").first { it.skuId == "p17a" }.number)

        // Cleared first so the assertion sees the value posted by this click, not one left by an
        // earlier test.
        JumpHomeManager.jumpTo.value = null
        click(a.findViewById(R.id.iv_go_to_shopping_car))
        // The value is posted, so the main looper must run before it can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun newUserOnlyGiftAsksOldUsersToInvite() {
        // u0001 has paid orders: the dialog, and no cart button
        val a = open("d8ca6247e0f34c6e910a9516805e45c6", "1")
        val rc = a.findViewById<RecyclerView>(R.id.rc_new_person)
        waitUntil { rc.adapter!!.itemCount == 2 && ShadowDialog.getLatestDialog()?.isShowing == true }
        // `assertNotEquals` accepts both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, rc.row(0).findViewById<View>(R.id.iv_add_to_shopping_car).visibility)
        val dialog = ShadowDialog.getLatestDialog()
        click(dialog.findViewById(R.id.tv_go))
        assertFalse(dialog.isShowing)
        assertEquals(InventGiftActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // u0004 has none: no dialog, the cart button stays
        ShadowDialog.reset()
        SPUtils.getInstance().put("userId", "u0004")
        val b = open("d8ca6247e0f34c6e910a9516805e45c6", "1")
        val rc2 = b.findViewById<RecyclerView>(R.id.rc_new_person)
        waitUntil { rc2.adapter!!.itemCount == 2 }
        // Gives a late dialog time to appear before asserting there is none.
        settle()
        assertEquals(View.VISIBLE, rc2.row(0).findViewById<View>(R.id.iv_add_to_shopping_car).visibility)
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun loadsEveryPageInTurn() {
        // 24 commodities: pages of 10, 10 and 4
        BackendServer.db.s.activities = BackendServer.db.s.activities +
            ActivityS("np", "新人", "np.jpg", classifies = listOf(ActClassify("np_1", "新人", BackendServer.db.skus.keys.take(24))))
        val a = open("np", "2")
        val rc = a.findViewById<RecyclerView>(R.id.rc_new_person)
        // Relies on the list sitting two levels below the `NestedScrollView` in the layout.
        val scroll = (rc.parent.parent as NestedScrollView)
        waitUntil { rc.adapter!!.itemCount == 10 }
        pullUp(scroll)
        waitUntil { rc.adapter!!.itemCount == 20 }
        pullUp(scroll)
        waitUntil { rc.adapter!!.itemCount == 24 }
    }

    /** Scrolls [scroll] to its end, then drags it up, as a pull to load more. */
    private fun pullUp(scroll: NestedScrollView) {
        // Runs pending layout first so `fullScroll` sees the rows already added.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        scroll.fullScroll(View.FOCUS_DOWN)
        // The drag goes to the scroll view's parent, which handles pull-to-load; it moves from y
        // 600 to y 10, 590 px upward.
        val layout = scroll.parent as View
        // `obtain(downTime, eventTime, action, x, y, metaState)`; x stays at 100 and the times are
        // zero.
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        listOf(ev(MotionEvent.ACTION_DOWN, 600f), ev(MotionEvent.ACTION_MOVE, 400f), ev(MotionEvent.ACTION_MOVE, 10f),
            ev(MotionEvent.ACTION_UP, 10f)).forEach { layout.dispatchTouchEvent(it) }
    }
}
