/*
 * Robolectric tests for the Mine tab and the screens it leads to. Session keys are written to
 * SPUtils before a screen is launched, and the app reads them back when it builds its views and
 * URLs. `BackendServer.db` is the stub backend's state: tests change it before a load and check it
 * after a click. `mine()` must run before `open()`, because it sets `main`, whose started-activity
 * queue `open()` reads. Each click is checked by the activity it starts, the extras or URL that
 * activity gets, a toast, or a change in the stub database.
 */
package com.company.xiaojiuwo

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.ui.common.WebViewActivity
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponActivity
import com.company.xiaojiuwo.ui.cutprice.CutPriceActivity
import com.company.xiaojiuwo.ui.feedback.FeedbackActivity
import com.company.xiaojiuwo.ui.heip.HelpActivity
import com.company.xiaojiuwo.ui.heip.HelpDetailActivity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mine.MineFragment
import com.company.xiaojiuwo.ui.mine.MyInventInfoActivity
import com.company.xiaojiuwo.ui.myattention.MyAttentionActivity
import com.company.xiaojiuwo.ui.mygift.MyGiftCardActivity
import com.company.xiaojiuwo.ui.order.OrderActivity
import com.company.xiaojiuwo.ui.setting.SettingActivity
import com.company.xiaojiuwo.ui.waitcomment.WaitCommentActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class MineTest : AppTest() {

    override val rowHeight = 4000

    /**
     * Writes the keys the app treats as a logged-in session. It must run before `mine()` so the
     * fragment reads them on its first bind; the empty avatar URL leaves no image to load.
     */
    private fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("useravatarurl", "")
    }

    /**
     * Set only by `mine()`. `open()` reads it, so calling `open()` before `mine()` throws.
     */
    private lateinit var main: MainActivity

    /** MainActivity with its fifth tab chosen; the Mine fragment's view. */
    private fun mine(): View {
        // The shop id is stored before launch because the web URLs checked below carry
        // `shopId=01010102` from this key.
        SPUtils.getInstance().put("shopID", "01010102")
        main = launch(MainActivity::class.java).get()
        // Selecting the bottom-navigation item shows the fragment; `settle(200)` then lets the
        // fragment transaction run. Index 4 in `mFragments` is the fifth tab.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        settle(200)
        val f = main.mFragments[4] as MineFragment
        // Checks that the fragment is resumed and not hidden, so later lookups hit the visible
        // view.
        assertTrue(f.isResumed && !f.isHidden)
        return f.requireView()
    }

    /** Clicks [v] and returns the activity it starts. */
    private fun open(v: View): Intent {
        // Clears the queue so `nextStartedActivity` returns only what this click starts. A click
        // that starts nothing then fails the test instead of passing on an earlier intent.
        shadowOf(main).clearNextStartedActivities()
        click(v)
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Uses `!!` on the component, so it only works for explicit intents; the phone-call intent
     * below is checked by its action and data instead.
     */
    private fun Intent.cls() = component!!.className

    @Test
    fun loggedInHeaderBadgesShortcutsMenusAndPages() {
        login()
        val v = mine()
        assertEquals("示例会员", v.findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals("13800000000", v.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.GONE, v.findViewById<View>(R.id.tv_no_login).visibility)
        val pay = v.findViewById<TextView>(R.id.wait_pay_num)
        // Order counts arrive asynchronously from the stub backend. The other three badges are
        // read only after this one has been filled.
        waitUntil { pay.text.toString() == "1" }
        assertEquals(listOf("4", "2", "2"), listOf(R.id.wait_good_send, R.id.wait_receive_num, R.id.wait_uncomment_num)
            .map { v.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, pay.visibility)

        // Pairs each order entry with the tab index it must pass as `selectPosition`; -1 is the
        // default when the extra is missing. No entry here opens tab 4.
        listOf(R.id.all_order to 0, R.id.wait_pay_ll to 1, R.id.wait_send_ll to 2, R.id.wait_receive_ll to 3, R.id.ll_tuihuan to 5)
            .forEach { (id, pos) ->
                val i = open(v.findViewById(id))
                assertEquals(OrderActivity::class.java.name, i.cls())
                assertEquals(pos, i.getIntExtra("selectPosition", -1))
            }
        assertEquals(WaitCommentActivity::class.java.name, open(v.findViewById(R.id.wait_uncomment_ll)).cls())

        val top = v.findViewById<RecyclerView>(R.id.rc_mine)
        // Ten menu rows. Rows 1, 2 and 6 open web pages and are checked separately; the map covers
        // the rows that start native activities.
        assertEquals(10, top.adapter!!.itemCount)
        assertEquals("意见反馈", top.row(9).findViewById<TextView>(R.id.tv_mine_menu).text.toString())
        mapOf(0 to CutPriceActivity::class.java, 3 to MyGiftCardActivity::class.java, 4 to MyCouponActivity::class.java,
            5 to CouponListActivity::class.java, 7 to MyAttentionActivity::class.java, 8 to MyInventInfoActivity::class.java,
            9 to FeedbackActivity::class.java).forEach { (pos, cls) -> assertEquals(cls.name, open(top.row(pos)).cls()) }
        // Asserts the intent targets `WebViewActivity` and returns its `url` extra; `!!` fails if
        // the extra is missing.
        fun web(i: Intent) = i.also { assertEquals(WebViewActivity::class.java.name, it.cls()) }.getStringExtra("url")!!
        // The user id in the URL comes from the `userId` key written by `login()`.
        assertTrue(web(open(top.row(6))).startsWith("https://mall.store.example/h5/integral/index.html?shopId=01010102&userId=u0001"))
        // the shop is open (audit 2): my shop
        assertTrue(web(open(top.row(2))).contains("store/index.html?shopId=01010102&userId=u0001"))
        // the wallet is not open yet: it is opened, then the pay password is set
        click(top.row(1))
        // Opening the wallet needs a backend call before any activity starts, so the test waits
        // until an intent is queued.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("钱包开通成功", ShadowToast.getTextOfLatestToast())
        assertTrue(web(shadowOf(main).nextStartedActivity).contains("wallet/set-password.html?userId=u0001&phone=13800000000"))
        // The stub records the opening. The next test sets `walletState = 1` together with
        // `passwordState = 1` to reach the wallet home page instead.
        assertEquals(1, BackendServer.db.user("u0001")!!.walletState)

        val more = v.findViewById<RecyclerView>(R.id.rc_more)
        assertEquals(5, more.adapter!!.itemCount)
        assertEquals(SettingActivity::class.java.name, open(more.row(0)).cls())
        assertEquals("https://mall.shopdemo.example/h5/mine/join-us.html?v=1.1", web(open(more.row(2))))
        assertEquals("https://m.shopdemo.example/#/help", web(open(more.row(3))))
        assertEquals("https://m.shopdemo.example/#/help/ca906c98682946b08d8dc3258ed73655", web(open(more.row(4))))
        assertEquals("https://mall.shopdemo.example/h5/mine/policy.html", web(open(v.findViewById(R.id.tv_user_policy))))
        assertEquals("https://mall.shopdemo.example/h5/mine/agreement.html", web(open(v.findViewById(R.id.tv_user_agreement))))
        assertTrue(web(open(v.findViewById(R.id.ll_member_card))).contains("member-card.html?userId=u0001"))

        // customer service: cancel, then call
        click(more.row(1))
        // The cancel button closes the dialog without starting a call.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The permission is granted only before the second attempt, so that attempt produces a
        // direct `ACTION_CALL` intent with a `tel:` URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        click(more.row(1))
        val call = open(ShadowDialog.getLatestDialog().findViewById(R.id.tv_call))
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4000000000", call.data.toString())
    }

    @Test
    fun walletAndShopStatesChooseTheirPages() {
        login()
        val u = BackendServer.db.user("u0001")!!
        // These states are set before `mine()` so the first load reads them. Audit "3" with a
        // failure cause routes to the check-status page.
        u.walletState = 1; u.passwordState = 1
        u.shopAudit = "3"; u.failedCause = "资料不全"
        val top = mine().findViewById<RecyclerView>(R.id.rc_mine)
        settle()
        fun url(pos: Int) = open(top.row(pos)).getStringExtra("url")!!
        assertTrue(url(1).contains("wallet/index.html?userId=u0001"))
        // The nickname and failure cause appear percent-encoded as UTF-8 in the query string.
        assertTrue(url(2).contains("store/check-status.html?shopId=01010102&userId=u0001&nickname=%E7%A4%BA%E4%BE%8B%E4%BC%9A%E5%91%98&isAudit=3&failedCause=%E8%B5%84%E6%96%99%E4%B8%8D%E5%85%A8"))

        // the shop state is read again on each refresh of the tab
        fun shop(audit: String, valid: String) {
            // Changes the stub user, then posts `refreshMine` to make the tab load again;
            // `settle()` lets that load land before the next click.
            u.shopAudit = audit; u.shopValid = valid
            com.company.xiaojiuwo.manager.MineManager.refreshMine.postValue(true)
            settle()
        }
        shop("1", "2")
        shadowOf(main).clearNextStartedActivities()
        click(top.row(2))
        // Audit "1" with valid "2" starts no activity and only shows a toast.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertEquals("您的账号在黑名单中", ShadowToast.getTextOfLatestToast())
        shop("4", "1")
        // Audit "4" with valid "1" routes to the shop registration page.
        assertTrue(url(2).contains("store/register.html?shopId=01010102&userId=u0001"))
    }

    @Test
    fun loggedOutShowsLoginButtonAndEntriesAskForLogin() {
        // An empty `userId` is the logged-out state; the other session keys are left unset.
        SPUtils.getInstance().put("userId", "")
        val v = mine()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tv_no_login).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.user_name).visibility)
        // Waits before reading the badge, so a late count load would have had time to show it.
        settle()
        assertEquals(View.GONE, v.findViewById<View>(R.id.wait_pay_num).visibility)
        assertEquals(LoginActivity::class.java.name, open(v.findViewById(R.id.tv_no_login)).cls())
        assertEquals(LoginActivity::class.java.name, open(v.findViewById(R.id.all_order)).cls())
        // Row 3 opens a native page when logged in, but here it goes to `LoginActivity` like the
        // other entries.
        assertEquals(LoginActivity::class.java.name, open(v.findViewById<RecyclerView>(R.id.rc_mine).row(3)).cls())
    }

    @Test
    fun feedbackCountsAndSends() {
        login()
        // Launched directly, without going through Mine. It relies on `login()` for the name and
        // mobile that are sent.
        val a = launch(FeedbackActivity::class.java).get()
        val num = a.findViewById<TextView>(R.id.tv_num)
        // An empty submit only shows a toast and sends nothing.
        click(a.findViewById(R.id.tv_feed))
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        val text = a.findViewById<EditText>(R.id.et_feed)
        text.setText("配送很快")
        assertEquals("(4/50)", num.text.toString())
        text.setText("好".repeat(60))
        // Sixty characters still show 50/50, so the count never exceeds the limit of 50.
        assertEquals("(50/50)", num.text.toString())
        text.setText("希望增加夜间配送")
        click(a.findViewById(R.id.tv_feed))
        // The activity finishes after a successful submit, so finishing marks the end of the
        // request.
        waitUntil { a.isFinishing }
        assertEquals("提交成功,感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val f = BackendServer.db.feedbacks.single()
        // Name and mobile come from SPUtils, not from the form; the stub stores the type as "3".
        assertEquals(listOf("示例会员", "13800000000", "希望增加夜间配送", "3"), listOf(f.userName, f.mobile, f.content, f.type))
    }

    @Test
    fun helpListOpensArticle() {
        val a = launch(HelpActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_help)
        // Five entries come from the stub backend; no login is needed.
        waitUntil { rc.adapter!!.itemCount == 5 }
        val row = rc.row(1)
        assertEquals("配送范围与运费", row.findViewById<TextView>(R.id.tv_help_name).text.toString())
        click(row)
        // The row's click passes its column id, which the detail screen uses to fetch the article.
        val next = shadowOf(a).nextStartedActivity
        assertEquals("hp02", next.getStringExtra("column_id"))
        val d = launch(HelpDetailActivity::class.java, next).get()
        val fl = d.findViewById<FrameLayout>(R.id.fl)
        // The detail screen adds its WebView to the frame only after the article loads; the check
        // reads the HTML given to `loadDataWithBaseURL`.
        waitUntil { fl.childCount == 1 }
        assertTrue(shadowOf(fl.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data.contains("满59元"))
    }
}
