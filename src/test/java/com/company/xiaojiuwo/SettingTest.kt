/*
 * Robolectric tests for SettingActivity and ToolBar. They check the cache size display and
 * clearing, the version text, the link to the address list, and logging out after a confirm
 * dialog. They also check that a toolbar title size given in sp is converted to pixels for the
 * screen density.
 */
package com.company.xiaojiuwo

import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.setting.AddressListActivity
import com.company.xiaojiuwo.ui.setting.SettingActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.ToolBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class SettingTest : AppTest() {

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    @Test
    fun cacheVersionAddressesAndLogOutAfterConfirming() {
        val cache = File(RuntimeEnvironment.getApplication().cacheDir, "x/cached.bin")
        cache.parentFile!!.mkdirs()
        // 2048 bytes are shown as "2.00K" (2048 / 1024 = 2.00). The file sits in a subfolder, so
        // clearing must delete nested files too.
        cache.writeBytes(ByteArray(2048))
        val a = launch(SettingActivity::class.java).get()
        assertEquals("1.0.0", a.findViewById<TextView>(R.id.version_code).text.toString())
        assertEquals("2.00K", a.findViewById<TextView>(R.id.tv_size).text.toString())
        click(a.findViewById(R.id.tv_clear))
        // Once cleared, the size text reads "0M" and the file no longer exists.
        assertEquals("0M", a.findViewById<TextView>(R.id.tv_size).text.toString())
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast())
        assertFalse(cache.exists())

        click(a.findViewById(R.id.tv_location))
        assertEquals(AddressListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val logout = a.findViewById<View>(R.id.tv_logout)
        assertEquals(View.VISIBLE, logout.visibility)
        click(logout)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_login))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Cancelling the dialog keeps the stored user id.
        assertEquals("u0001", SPUtils.getInstance().getString("userId"))
        click(logout)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_auto_login))
        assertTrue(a.isFinishing)
        // Confirming clears the user id and phone, which then read back as empty strings.
        assertEquals("", SPUtils.getInstance().getString("userId"))
        assertEquals("", SPUtils.getInstance().getString("USERMOBILE"))
        // settle(100) lets the work that follows logout run before the cart count is checked.
        settle(100)
        assertEquals("0", ShoppingCarCountManager.count.value)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun toolbarTitleSizeGivenInSpOnADenseScreen() {
        val a = launch(SettingActivity::class.java).get()
        // The attribute set carries title_textSize = 20sp, which ToolBar reads in its constructor.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title_textSize, "20sp").build()
        val title = ToolBar(a, attrs).findViewById<TextView>(R.id.toolbar_title)
        // 20sp at 3 px per sp
        assertEquals(60f, title.textSize, 0.01f)
    }
}
