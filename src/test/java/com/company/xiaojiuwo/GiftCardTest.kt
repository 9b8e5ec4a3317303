/*
 * Checks the gift card screens against the stub backend: the card list with its tabs, header and
 * paging, the card detail, the pickup code screen, and giving a card through WeChat. Tests launch
 * with the intents the app would build, often through detail(). They compare screen text and
 * started intents with the GiftCard records in BackendServer.db.s, whose state and blessing fields
 * change as cards are used or given. Order of taps matters: an unused card needs a dialog
 * confirmation before its pickup code is created, while a card already waiting opens its code
 * directly.
 */
package com.company.xiaojiuwo

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.ui.mygift.MyGiftCardActivity
import com.company.xiaojiuwo.ui.mygift.MyGiftCardCodeActivity
import com.company.xiaojiuwo.ui.mygift.MyGiftDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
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
import stubserver.GiftCard

class GiftCardTest : AppTest() {

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * Looked up at call time, so asserts made after a request see what the server stored.
     */
    private fun gift(id: String) = BackendServer.db.s.giftCards.first { it.id == id }

    @Test
    fun tabsHeaderPagingRefreshAndOpenCard() {
        // 11 more unused cards: 12 in all, two pages of 10
        repeat(11) { BackendServer.db.s.giftCards.add(GiftCard("x$it", "DD202401010008", "u0001", createTime = it + 1L)) }
        val a = launch(MyGiftCardActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_gift)
        val header = a.findViewById<TextView>(R.id.tv_card_info)
        val num = a.findViewById<TextView>(R.id.tv_num)
        waitUntil { rc.adapter!!.itemCount == 10 }
        assertEquals("我的礼品卡", header.text.toString())
        // The count reflects the rows loaded so far, not a total: 10 now, 12 after page two, and
        // 10 again after a refresh.
        assertEquals("共10张", num.text.toString())
        // The header block is visible here, unlike the empty case in
        // noCardsShowsEmptyViewWithoutHeader.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.top_num_info).visibility)

        // scrolled to its end, the list loads the next page
        rc.scrollBy(0, 100000)
        waitUntil { num.text.toString() == "共12张" }

        rc.scrollBy(0, -100000)
        pull(a.findViewById(R.id.gift_refresh))
        waitUntil { num.text.toString() == "共10张" }

        val tabs = a.findViewById<TabLayout>(R.id.gift_tab)
        tabs.getTabAt(1)!!.select()
        // Tab 1 holds one card; both the row count and the header count are awaited, so neither
        // can still show the unused tab's values.
        waitUntil { rc.adapter!!.itemCount == 1 && num.text.toString() == "共1张" }
        assertEquals("待领取的礼品卡", header.text.toString())
        tabs.getTabAt(2)!!.select()
        // Tab 2's header text shows that its answer has landed, since the row count is already 1.
        waitUntil { header.text.toString() == "已使用的礼品卡" }
        assertEquals("共1张", num.text.toString())
        val row = rc.row(0)
        assertTrue(row.findViewById<TextView>(R.id.tv_blessing).text.contains("新年快乐"))

        click(row.findViewById(R.id.tv_check_detail))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MyGiftDetailActivity::class.java.name, next.component!!.className)
        assertEquals("gc0002", next.getStringExtra("id"))
    }

    /** Drags [layout] down by 590 px, as a pull to refresh. */
    private fun pull(layout: View) {
        fun ev(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        listOf(ev(MotionEvent.ACTION_DOWN, 10f), ev(MotionEvent.ACTION_MOVE, 200f), ev(MotionEvent.ACTION_MOVE, 600f),
            ev(MotionEvent.ACTION_UP, 600f)).forEach { layout.dispatchTouchEvent(it) }
    }

    @Test
    fun noCardsShowsEmptyViewWithoutHeader() {
        SPUtils.getInstance().put("userId", "u0002")
        val a = launch(MyGiftCardActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_gift)
        waitUntil { rc.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, a.findViewById<View>(R.id.top_num_info).visibility)
        assertEquals("暂无相关礼品卡", rc.row(0).findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    /** The intent MyGiftCardActivity builds for a card row. */
    private fun detail(id: String) = launch(MyGiftDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyGiftDetailActivity::class.java)
        .putExtra("orderId", gift(id).orderId).putExtra("state", gift(id).state).putExtra("sendCardName", "示例会员").putExtra("id", id)).get()

    @Test
    fun unusedCardAsksThenCreatesPickupCode() {
        val a = detail("gc0001")
        val goods = a.findViewById<RecyclerView>(R.id.rc_gift_card)
        // Any goods row means the card has loaded; gc0001 is unused, so state block 1 shows and
        // block 2 stays hidden.
        waitUntil { goods.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.co_state_1).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.co_state_2).visibility)

        click(a.findViewById(R.id.tv_check_code))
        val confirm = ShadowDialog.getLatestDialog()
        // Confirming creates the pickup code: the card's state becomes "2", a toast appears, and
        // the code screen opens for the card's order while the detail closes.
        click(confirm.findViewById(R.id.tv_dialog_sure))
        waitUntil { a.isFinishing }
        assertEquals("取货码已生成", ShadowToast.getTextOfLatestToast())
        assertEquals("2", gift("gc0001").state)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MyGiftCardCodeActivity::class.java.name, next.component!!.className)
        assertEquals("DD202401010008", next.getStringExtra("orderId"))
    }

    @Test
    fun confirmTappedTwiceBeforeTheAnswerOpensTheCode() {
        val a = detail("gc0001")
        waitUntil { a.findViewById<RecyclerView>(R.id.rc_gift_card).adapter!!.itemCount > 0 }
        click(a.findViewById(R.id.tv_check_code))
        val sure = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure)
        // tapped again before the first answer lands; both answers then land
        sure.performClick()
        sure.performClick()
        waitUntil { a.isFinishing }
        settle()
        assertEquals(MyGiftCardCodeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun waitingCardOpensCodeWithoutAsking() {
        // gc0003 is already waiting for pickup: block 2 shows, and its button opens the code
        // without a dialog, leaving the detail open.
        val a = detail("gc0003")
        waitUntil { a.findViewById<View>(R.id.co_state_2).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.co_state_1).visibility)
        click(a.findViewById(R.id.tv_check_num_2))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MyGiftCardCodeActivity::class.java.name, next.component!!.className)
        assertEquals("DD202401010011", next.getStringExtra("orderId"))
        assertFalse(a.isFinishing)
    }

    @Test
    fun giveToFriendSavesBlessingAndShares() {
        val a = detail("gc0001")
        waitUntil { a.findViewById<RecyclerView>(R.id.rc_gift_card).adapter!!.itemCount > 0 }
        a.findViewById<EditText>(R.id.et_blessing).setText("早日康复")
        // The blessing typed into et_blessing is saved on the server before the share, then
        // appears in the mini program path along with father_id and gift_id.
        val sent = wechat { click(a.findViewById(R.id.tv_to_friend)); waitUntil { a.isFinishing } }
        assertEquals("早日康复", gift("gc0001").blessing)
        assertEquals("祝福语已保存", ShadowToast.getTextOfLatestToast())
        val msg = (sent.single() as SendMessageToWX.Req).message
        assertTrue(msg.thumbData.isNotEmpty())
        assertEquals("pages/index/index?father_id=u0001&gift_id=gc0001&blessing=早日康复", (msg.mediaObject as WXMiniProgramObject).path)
    }

    @Test
    fun pickupCodeShowsQrAndNearbyShopsAndCallsOne() {
        // The city is saved before launch; with it, the shop list holds four rows.
        CityInfoManager.saveCityId("2d7e2407a14642ba9a94d83d599384f1")
        val a = launch(MyGiftCardCodeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyGiftCardCodeActivity::class.java)
            .putExtra("orderId", "DD202401010011")).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_address_list)
        waitUntil { rc.adapter!!.itemCount == 4 && a.findViewById<ImageView>(R.id.iv_code).drawable != null }
        val first = rc.row(0)
        assertEquals("示例酒行哈尔滨南岗店", first.findViewById<TextView>(R.id.tv_shop_name).text.toString())

        // CALL_PHONE is granted first, so tapping the phone row starts an ACTION_CALL intent for
        // the shop's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        click(first.findViewById(R.id.ll_phone))
        val call = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:0451-86000001", call.data.toString())
    }
}
