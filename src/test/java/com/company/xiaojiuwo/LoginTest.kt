/*
 * Robolectric tests for logging in with an SMS code and with WeChat, each starting logged out with
 * shop 01010102 selected. They check the code button's countdown, the SPUtils keys a login writes,
 * refused inputs, and the cart count in ShoppingCarCountManager refreshing to the user's 4 pieces.
 * WeChat login is driven by recording the SDK's requests through wechat() and then passing a
 * response straight to WXEntryActivity.onResp. A WeChat user without a phone is sent to
 * BindPhonetivity, which finishes the login once the phone is bound.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.logandregister.BindPhonetivity
import com.company.xiaojiuwo.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.setting.SettingActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class LoginTest : AppTest() {

    @Before
    fun loggedOut() {
        // An empty userId means logged out. shopID gives the screens a selected shop.
        SPUtils.getInstance().put("userId", "")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    @Test
    fun smsCodeCountdownThenLogInSavesUserAndRefreshesCart() {
        // Settings opens the login page through UserInfoManager.startLoginPage when nobody is logged in
        val s = launch(SettingActivity::class.java).get()
        click(s.findViewById(R.id.tv_location))
        // LoginActivity is launched with the exact intent Settings started, so any extras Settings
        // added are kept.
        val a = launch(LoginActivity::class.java, shadowOf(s).nextStartedActivity).get()
        val getCode = a.findViewById<TextView>(R.id.tv_get_code)
        a.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        click(getCode)
        // The countdown starts at 59S, and the button is not clickable while it runs. Reaching 58S
        // shows it keeps ticking.
        waitUntil { getCode.text.toString() == "59S" }
        assertFalse(getCode.isClickable)
        waitUntil { getCode.text.toString() == "58S" }

        // Cleared so the later wait for "4" can pass only through a refresh after login.
        ShoppingCarCountManager.count.value = ""
        // Uses the code the backend issued for this phone number.
        a.findViewById<EditText>(R.id.et_password).setText(BackendServer.db.smsCodes["13800000000"])
        click(a.findViewById(R.id.tv_mobile_login))
        waitUntil { a.isFinishing }
        assertEquals("u0001", SPUtils.getInstance().getString("userId"))
        assertEquals("示例会员", SPUtils.getInstance().getString("username"))
        assertEquals("13800000000", SPUtils.getInstance().getString("USERMOBILE"))
        waitUntil { ShoppingCarCountManager.count.value == "4" }
    }

    @Test
    fun emptyOrWrongFieldsAreRefused() {
        val a = launch(LoginActivity::class.java).get()
        val phone = a.findViewById<EditText>(R.id.et_phone)
        val code = a.findViewById<EditText>(R.id.et_password)
        // The empty-field checks answer with a toast right away, so no wait is needed. The wrong
        // code goes to the backend, so its answer is waited for.
        click(a.findViewById(R.id.tv_get_code))
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        click(a.findViewById(R.id.tv_mobile_login))
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        phone.setText("13800000000")
        click(a.findViewById(R.id.tv_mobile_login))
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())

        code.setText("000000")
        click(a.findViewById(R.id.tv_mobile_login))
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户名或验证码输入错误,请重新输入" }
        assertFalse(a.isFinishing)
        // A refused login leaves userId as the empty string.
        assertEquals("", SPUtils.getInstance().getString("userId"))
    }

    /** Taps WeChat login with the SDK recording its requests, then gives WXEntryActivity the login response for [token]. */
    private fun wxLogin(a: LoginActivity, token: String, taps: Int = 1) {
        wechat { sent ->
            repeat(taps) { click(a.findViewById(R.id.log_in_wx)) }
            // With several taps, only the last recorded request is checked; it must be an auth
            // request with the userinfo scope.
            assertEquals("snsapi_userinfo", (sent.last() as SendAuth.Req).scope)
            val entry = launch(WXEntryActivity::class.java).get()
            // errCode 0 is a successful auth, and code carries the token the backend maps to a
            // user.
            entry.onResp(SendAuth.Resp().apply { errCode = 0; code = token })
            assertTrue(entry.isFinishing)
        }
    }

    @Test
    fun weChatLoginOfAKnownUserAfterAShare() {
        // Giving u0001 this WeChat token makes the login resolve to that existing user.
        BackendServer.db.user("u0001")!!.wx = "wx-token-1"
        // an earlier share left its result behind
        WxManager.isAuthSuccess = MutableLiveData(SendMessageToWX.Resp().apply { errCode = 0 })
        ShoppingCarCountManager.count.value = ""
        val a = launch(LoginActivity::class.java).get()
        wxLogin(a, "wx-token-1")
        waitUntil { a.isFinishing }
        assertEquals("u0001", SPUtils.getInstance().getString("userId"))
        waitUntil { ShoppingCarCountManager.count.value == "4" }
    }

    @Test
    fun weChatLoginOfANewUserBindsThePhone() {
        // A new LiveData with no value, so no earlier response is waiting.
        WxManager.isAuthSuccess = MutableLiveData()
        val a = launch(LoginActivity::class.java).get()
        // a second tap after coming back from WeChat without an answer
        wxLogin(a, "wx-token-new", taps = 2)
        // After the first started activity appears, settle() lets any pending work run. The empty
        // queue then shows that two taps still lead to one BindPhonetivity start.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        settle()
        assertEquals(null, shadowOf(a).nextStartedActivity)
        assertEquals(BindPhonetivity::class.java.name, next.component!!.className)
        // LoginActivity stays open while the phone is being bound, and finishes only once the
        // binding is done.
        assertFalse(a.isFinishing)

        // Launched with the intent LoginActivity started, so the extras it carried reach the bind
        // screen.
        val b = launch(BindPhonetivity::class.java, next).get()
        val getCode = b.findViewById<TextView>(R.id.tv_get_code)
        b.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        click(getCode)
        waitUntil { getCode.text.toString() == "59S" }
        b.findViewById<EditText>(R.id.et_password).setText(BackendServer.db.smsCodes["13900000009"])
        click(b.findViewById(R.id.tv_mobile_login))
        waitUntil { b.isFinishing }
        assertTrue(a.isFinishing)
        // single fails unless exactly one user has the new number. That user must carry the WeChat
        // token and become the logged-in userId.
        val u = BackendServer.db.s.users.single { it.mobile == "13900000009" }
        assertEquals("wx-token-new", u.wx)
        assertEquals(u.userId, SPUtils.getInstance().getString("userId"))
    }

    @Test
    fun bindCountsTheCartAfterTheScreenIsDestroyed() {
        // a WeChat session waiting for a phone, and the code sent to that phone
        BackendServer.db.sessions["s1"] = "wx-token-new"
        BackendServer.db.smsCodes["13800000000"] = "123456"
        val c = launch(BindPhonetivity::class.java, Intent(RuntimeEnvironment.getApplication(), BindPhonetivity::class.java)
            .putExtra("sessionId", "s1"))
        val b = c.get()
        b.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        b.findViewById<EditText>(R.id.et_password).setText("123456")
        b.findViewById<View>(R.id.tv_mobile_login).performClick()
        // one task at a time until the bind answer finishes the screen, which is then destroyed
        // before the cart count answers
        val looper = shadowOf(Looper.getMainLooper())
        // Wall-clock limit of 15 s. While the looper is idle, the loop sleeps 20 ms so background
        // answers can post their work.
        val end = System.currentTimeMillis() + 15000
        while (!b.isFinishing && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        assertTrue(b.isFinishing)
        // The screen is destroyed while the cart count request is still pending. The count still
        // reaching "4" shows the update does not depend on the screen being alive.
        c.pause().stop().destroy()
        waitUntil { ShoppingCarCountManager.count.value == "4" }
    }
}
