package com.company.xiaojiuwo

import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.ui.setting.SettingActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class LoginTest : AppTest() {

    @Before
    fun loggedOut() {
        SPUtils.getInstance().put("userId", "")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    @Test
    fun smsCodeCountdownThenLogInSavesUserAndRefreshesCart() {
        // Settings opens the login page through UserInfoManager.startLoginPage when nobody is logged in
        val s = launch(SettingActivity::class.java).get()
        click(s.findViewById(R.id.tv_location))
        val a = launch(LoginActivity::class.java, shadowOf(s).nextStartedActivity).get()
        val getCode = a.findViewById<TextView>(R.id.tv_get_code)
        a.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        click(getCode)
        waitUntil { getCode.text.toString() == "59S" }
        assertFalse(getCode.isClickable)
        waitUntil { getCode.text.toString() == "58S" }

        ShoppingCarCountManager.count.value = ""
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
        assertEquals("", SPUtils.getInstance().getString("userId"))
    }
}
