/*
 * Checks a logged-in user's followed products: the row's name and price, opening the product
 * detail with its commodityId, adding one piece to the cart with the cart badge updating, leaving
 * for the cart, and the empty view for a user who follows nothing. The list fills from
 * BackendServer's answers, so each test waits with waitUntil before reading rows, and row() lays
 * the list out 4000 px tall to reach them.
 */
package com.company.xiaojiuwo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.myattention.MyAttentionActivity
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AttentionTest : AppTest() {

    override val rowHeight = 4000

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    @Test
    fun followsOpenAddToCartWithBadgeAndGoToCart() {
        val a = launch(MyAttentionActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_collect)
        waitUntil { rc.adapter!!.itemCount == 2 }
        val row = rc.row(0)
        assertEquals("尊尼获加黑牌威士忌", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("¥268", row.findViewById<TextView>(R.id.tv_price).text.toString())

        // A row tap starts ProductDetailActivity with the product's commodityId as an extra.
        click(row)
        val open = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, open.component!!.className)
        assertEquals("p13a", open.getStringExtra("commodityId"))

        // the seeded cart holds 4 pieces
        click(row.findViewById(R.id.iv_add_car))
        val badge = a.findViewById<TextView>(R.id.tv_shop_num)
        // The badge changes only after the add is answered, so the test waits for it to read 5.
        waitUntil { badge.text.toString() == "5" }
        assertEquals(View.VISIBLE, badge.visibility)

        click(a.findViewById(R.id.iv_go_to_shopping_car))
        // Going to the cart posts 2, the cart tab's index, through JumpHomeManager.jumpTo and
        // finishes this activity.
        assertEquals(2, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun noFollowsShowsEmptyView() {
        // u0002 follows nothing, so the list holds a single row, the empty view.
        SPUtils.getInstance().put("userId", "u0002")
        val a = launch(MyAttentionActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_collect)
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals("暂未关注商品", rc.row(0).findViewById<TextView>(R.id.tv_empty).text.toString())
    }
}
