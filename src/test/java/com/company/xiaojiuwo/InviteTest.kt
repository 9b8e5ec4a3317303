/*
 * Robolectric tests for the invitation screens: the invitation info page, the list of invited
 * members, and the invitation gift activity. @Before writes a logged-in user and a selected shop
 * into SPUtils, and the counts and names come from the invitations seeded in the backend. The info
 * test saves the invitation image to a file and follows its links to the list and the shop picker.
 * The gift test follows the share dialog down to the chooser intent and checks the link text.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.ui.inventgift.InventGiftActivity
import com.company.xiaojiuwo.ui.mine.MyInventInfoActivity
import com.company.xiaojiuwo.ui.mine.MyInventListActivity
import com.company.xiaojiuwo.ui.selectshop.SelectShopActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class InviteTest : AppTest() {

    override val rowHeight = 4000

    @Before
    fun login() {
        // Written before each test so every screen sees a logged-in user and a selected shop.
        // shopID and userId reappear in the share link checked at the end.
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
        SPUtils.getInstance().put("shopname", "示例酒行哈尔滨南岗店")
    }

    @Test
    fun inviteInfoShowsCodeAndCountSavesCodeAndSwitchesShop() {
        val a = launch(MyInventInfoActivity::class.java).get()
        // Waits for the count of two invited members. A non-null iv_scan drawable means the
        // invitation image was rendered.
        waitUntil { a.findViewById<TextView>(R.id.tv_count).text.toString() == "2" }
        assertNotNull(a.findViewById<ImageView>(R.id.iv_scan).drawable)
        assertEquals("当前门店:示例酒行哈尔滨南岗店", a.findViewById<TextView>(R.id.tv_shop).text.toString())

        click(a.findViewById(R.id.tv_add_address))
        // The toast reports the saved path after a fixed prefix. Stripping the prefix leaves the
        // path, and a non-empty file shows bytes were written.
        val saved = ShadowToast.getTextOfLatestToast().removePrefix("图片已保存至")
        assertTrue(File(saved).length() > 0)

        click(a.findViewById(R.id.tv_check))
        assertEquals(MyInventListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        click(a.findViewById(R.id.tv_shop))
        assertEquals(SelectShopActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // remove returns true only if the activity was in App.findList, and it also takes the
        // activity out of that shared list.
        assertTrue(App.findList.remove(a))
    }

    @Test
    fun inviteListShowsInvitedMembers() {
        val a = launch(MyInventListActivity::class.java).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_invent)
        waitUntil { rc.adapter!!.itemCount == 2 }
        assertEquals("2", a.findViewById<TextView>(R.id.tv_count).text.toString())
        // Rows 0 and 1 are read in order, so the list's order is checked as well as its names.
        val names = (0..1).map { rc.row(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("张三", "李四"), names)
    }

    @Test
    fun inviteGiftShowsActivityCountsRankingAndShares() {
        val a = launch(InventGiftActivity::class.java).get()
        val ranking = a.findViewById<RecyclerView>(R.id.rc_list)
        // Both the ranking rows and the activity name load asynchronously, so the test waits for
        // both before asserting.
        waitUntil { ranking.adapter!!.itemCount == 2 && a.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("邀请好友得好礼", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(4, a.findViewById<RecyclerView>(R.id.rc_content).adapter!!.itemCount)
        // rc_has_invent lists one entry per invited member, matching tv_user_num.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rc_has_invent).adapter!!.itemCount)
        assertEquals("2", a.findViewById<TextView>(R.id.tv_user_num).text.toString())
        assertEquals("1", a.findViewById<TextView>(R.id.tv_coupon_num).text.toString())
        assertEquals("再邀请1人可进入下一阶段", a.findViewById<TextView>(R.id.tv_next).text.toString())
        val first = ranking.row(0)
        assertEquals("1", first.findViewById<TextView>(R.id.tv_id).text.toString())
        assertEquals("示例会员", first.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("2人", first.findViewById<TextView>(R.id.tv_invent_count).text.toString())

        click(a.findViewById(R.id.tv_invent))
        // tv_invent opens the share dialog. wx_friend then starts a chooser whose EXTRA_INTENT
        // holds the actual share intent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend))
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The link text carries the shop and user ids written in @Before.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("shopId=01010102&userId=u0001"))
    }
}
