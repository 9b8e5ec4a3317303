/*
 * Drives the payment result page and the WeChat callback activity, checking which screen each
 * outcome leads to. Result pages are started straight from an intent carrying isSuccess, orderId
 * and payMoney. WeChat outcomes instead go through WXPayEntryActivity.onResp, whose started intent
 * is fed back into the result page. WxManager.orderId and WxManager.isPayActivity are static state
 * that each WeChat test sets before onResp, and the cancel path clears the flag, so call order
 * inside a test matters.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PayResultTest : AppTest() {

    /**
     * Before each test, stores a user id and shop id in SPUtils, where the activities read the
     * logged-in state.
     */
    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    private fun payInfo(intent: Intent) = launch(PayInfoActivity::class.java, intent).get()

    @Test
    fun successShowsAmountAndOpensOrder() {
        // payMoney "0.0" appears unchanged after the prefix, so the page does not reformat the
        // amount to two decimals.
        val a = payInfo(Intent(RuntimeEnvironment.getApplication(), PayInfoActivity::class.java)
            .putExtra("isSuccess", true).putExtra("orderId", "DD202401010001").putExtra("payMoney", "0.0"))
        assertEquals("支付成功", a.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(R.mipmap.pay_success, shadowOf(a.findViewById<ImageView>(R.id.iv).drawable).createdFromResId)
        assertEquals("实付¥0.0", a.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        // Checking the order opens OrderDetailActivity for the same id with isWx set, and closes
        // the result page.
        click(a.findViewById(R.id.tv_check_order))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals("DD202401010001", next.getStringExtra("orderId"))
        assertTrue(next.getBooleanExtra("isWx", false))
        assertTrue(a.isFinishing)
    }

    @Test
    fun failureHidesAmountAndGoesHome() {
        // No isSuccess extra is put, so the page takes its failure branch and hides the 12 amount.
        val a = payInfo(Intent(RuntimeEnvironment.getApplication(), PayInfoActivity::class.java)
            .putExtra("orderId", "DD202401010001").putExtra("payMoney", "12"))
        assertEquals("支付失败", a.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(R.mipmap.pay_error, shadowOf(a.findViewById<ImageView>(R.id.iv).drawable).createdFromResId)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_pay_money).visibility)
        click(a.findViewById(R.id.tv_go_home))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    /** WeChat starts WXPayEntryActivity and hands it the result through onResp. */
    private fun wxResult(code: Int): Intent? {
        // A fresh callback activity is launched per call; onResp must finish it, and the return is
        // the intent it started, or null when it started none.
        val a = launch(WXPayEntryActivity::class.java).get()
        a.onResp(PayResp().apply { errCode = code })
        assertTrue(a.isFinishing)
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun wechatSuccessOpensResultPage() {
        WxManager.orderId = "DD202401010001"
        // 0 is the WeChat SDK's success code; the order id comes from WxManager, not from an
        // extra.
        val next = wxResult(0)!!
        assertEquals(PayInfoActivity::class.java.name, next.component!!.className)
        assertEquals("DD202401010001", next.getStringExtra("orderId"))
        val page = payInfo(next)
        assertEquals("支付成功", page.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_pay_money).visibility)
    }

    @Test
    fun wechatCancelReopensOrderOnlyFromCheckoutAndErrorsFail() {
        WxManager.orderId = "DD202401010001"
        // With the checkout flag set, a cancel (-2) opens the order's detail and clears the flag,
        // so the second cancel below finds it false.
        WxManager.isPayActivity = true
        val order = wxResult(-2)!!
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals("DD202401010001", order.getStringExtra("orderId"))
        assertFalse(WxManager.isPayActivity)
        // a second cancel, not started by checkout, opens nothing
        assertNull(wxResult(-2))

        // The general error code -1 opens the result page with isSuccess false.
        val fail = wxResult(-1)!!
        assertEquals(PayInfoActivity::class.java.name, fail.component!!.className)
        assertFalse(fail.getBooleanExtra("isSuccess", true))
        assertEquals("支付失败", payInfo(fail).findViewById<TextView>(R.id.tv_state).text.toString())
    }
}
