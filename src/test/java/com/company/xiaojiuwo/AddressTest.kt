/*
 * Drives the address screens with a logged-in user against the seeded data of BackendServer:
 * marking a default and a confirmed delete in the list, adding through the form and its region
 * picker and then editing by id, returning to a list that loaded a second page, choosing an
 * address for checkout, and the map picker's list. Each test opens activities through AppTest's
 * launch and waits with waitUntil or settle, because answers arrive off the main thread.
 * Assertions check both the views and the rows BackendServer.db holds afterwards.
 */
package com.company.xiaojiuwo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.ui.selectreceivegoodaddress.SelectReceiveGoodAddressActivity
import com.company.xiaojiuwo.ui.setting.AddAddressActivity
import com.company.xiaojiuwo.ui.setting.AddressListActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.flow.TagFlowLayout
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

class AddressTest : AppTest() {

    /**
     * row() measures and lays out a list at this height before it looks up a view holder, so only
     * rows that fit in 4000 px can be fetched.
     */
    override val rowHeight = 4000

    @Before
    fun login() {
        // JUnit runs AppTest's befores first, so these keys are written after the backend is
        // reseeded; u0001 has three seeded addresses, ad0001 to ad0003.
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
        SPUtils.getInstance().put("USERMOBILE", "13800000000")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * The backend's current row for an id, or null once it has been deleted; it shows what the
     * requests actually stored.
     */
    private fun address(id: String) = BackendServer.db.s.addresses.firstOrNull { it.addressId == id }

    /**
     * A row counts as the default when its iv_default image was created from the shopping_select
     * mipmap.
     */
    private fun RecyclerView.isDefault(i: Int) =
        shadowOf(row(i).findViewById<ImageView>(R.id.iv_default).drawable).createdFromResId == R.mipmap.shopping_select

    /**
     * Opens the address list and returns the activity once all three seeded addresses are bound.
     */
    private fun list() = launch(AddressListActivity::class.java).get().also { a ->
        val rc = a.findViewById<RecyclerView>(R.id.rc_address_list)
        waitUntil { rc.adapter!!.itemCount == 3 }
    }

    @Test
    fun listSetDefaultAndDeleteAfterConfirming() {
        val a = list()
        val rc = a.findViewById<RecyclerView>(R.id.rc_address_list)
        val row = rc.row(1)
        assertEquals("公司", row.findViewById<TextView>(R.id.tv_tag).text.toString())
        assertEquals("黑龙江省哈尔滨市香坊区中山路200号写字楼12层", row.findViewById<TextView>(R.id.tv_address).text.toString())
        assertTrue(rc.isDefault(0))
        assertFalse(rc.isDefault(1))

        // Tapping ll_default on row 1 moves the default: in the stored data isDefault becomes 1
        // for ad0002 and 2 for ad0001, so 1 marks the default and 2 any other address.
        click(row.findViewById(R.id.ll_default))
        waitUntil { rc.isDefault(1) }
        assertFalse(rc.isDefault(0))
        assertEquals(1, address("ad0002")!!.isDefault)
        assertEquals(2, address("ad0001")!!.isDefault)

        click(rc.row(2).findViewById(R.id.ll_delete))
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确定删除该地址吗?", confirm.findViewById<TextView>(R.id.tv_message).text.toString())
        // Cancel first: the dialog closes and, after settle, the list still holds 3 rows, so
        // nothing was removed.
        click(confirm.findViewById(R.id.tv_cancel))
        assertFalse(confirm.isShowing)
        settle(200)
        assertEquals(3, rc.adapter!!.itemCount)
        click(rc.row(2).findViewById(R.id.ll_delete))
        // Confirming with tv_ok removes the row: the list drops to 2 and ad0003 is gone from the
        // backend.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok))
        waitUntil { rc.adapter!!.itemCount == 2 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(null, address("ad0003"))
    }

    @Test
    fun addWithCityPickerThenEdit() {
        val l = list()
        click(l.findViewById(R.id.tv_add_address))
        // Robolectric only records the started intent, so the test relaunches AddAddressActivity
        // itself with that intent; an empty addressId means a new address.
        val open = shadowOf(l).nextStartedActivity
        assertEquals("", open.getStringExtra("addressId"))
        val a = launch(AddAddressActivity::class.java, open).get()
        // The phone field is filled in from the USERMOBILE key written in login().
        assertEquals("13800000000", a.findViewById<EditText>(R.id.et_phone).text.toString())
        a.findViewById<EditText>(R.id.et_receive_name).setText("赵六")
        // Checking rb2 is what stores sex 2 in the assertion below.
        click(a.findViewById<RadioButton>(R.id.rb2))
        a.findViewById<EditText>(R.id.et_detail_address).setText("人民大街1号")
        // Child 4 of the tag layout is stored as addressClassify 5 below.
        click(a.findViewById<TagFlowLayout>(R.id.tag).getChildAt(4))

        // the picker: 吉林省, 长春市, 朝阳区
        click(a.findViewById(R.id.et_address))
        val picker = ShadowDialog.getLatestDialog()
        val lists = mutableListOf<ListView>()
        // Walks the picker dialog's view tree depth first, collecting every ListView in order.
        fun find(v: View) { if (v is ListView) lists.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(picker.window!!.decorView)
        // Position 1 is clicked in the first and third lists; the second list is left as it is and
        // supplies the city.
        lists[0].performItemClick(null, 1, 1)
        lists[2].performItemClick(null, 1, 1)
        fun text(v: View): List<TextView> = if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { text(v.getChildAt(it)) } else listOf()
        // The confirm button is found by its text among all TextViews in the picker's window.
        click(text(picker.window!!.decorView).first { it.text.toString() == "确定" })
        assertEquals("吉林省 长春市 朝阳区", a.findViewById<TextView>(R.id.et_address).text.toString())

        click(a.findViewById(R.id.tv_add_address))
        waitUntil { a.isFinishing }
        // The new address is appended, so it is the last row of the backend's list.
        val added = BackendServer.db.s.addresses.last()
        assertEquals(listOf("u0001", "赵六", "13800000000", "吉林省", "长春市", "朝阳区", "人民大街1号"),
            listOf(added.userId, added.name, added.phoneNum, added.province, added.city, added.district, added.detailAddress))
        assertEquals(2, added.sex)
        assertEquals(5, added.addressClassify)

        // edit: the saved fields come back, a change is stored under the same id
        val e = launch(AddAddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java)
            .putExtra("addressId", added.addressId)).get()
        val detail = e.findViewById<EditText>(R.id.et_detail_address)
        waitUntil { detail.text.toString() == "人民大街1号" }
        // Loaded back, the region parts are shown without the spaces the picker put between them.
        assertEquals("吉林省长春市朝阳区", e.findViewById<TextView>(R.id.et_address).text.toString())
        assertTrue(e.findViewById<RadioButton>(R.id.rb2).isChecked)
        detail.setText("人民大街2号")
        click(e.findViewById(R.id.tv_add_address))
        waitUntil { e.isFinishing }
        assertEquals("人民大街2号", address(added.addressId)!!.detailAddress)
        assertEquals("长春市", address(added.addressId)!!.city)
        assertEquals(5, address(added.addressId)!!.addressClassify)
        // Still 4 addresses for u0001, the 3 seeded plus the new one, so the edit updated the row
        // under the same id instead of adding another.
        assertEquals(4, BackendServer.db.s.addresses.count { it.userId == "u0001" })
    }

    @Test
    fun returningAfterLoadMoreShowsNoRowTwice() {
        // Nine more addresses make 12 for u0001; the first load shows 10, so reaching the end must
        // load a second page of 2.
        repeat(9) { BackendServer.db.s.addresses.add(stubserver.Address("x$it", "u0001", "示例会员", 1, "13800000000", "黑龙江省", "哈尔滨市", "南岗区", detailAddress = "${it}号")) }
        val c = launch(AddressListActivity::class.java)
        val rc = c.get().findViewById<RecyclerView>(R.id.rc_address_list)
        waitUntil { rc.adapter!!.itemCount == 10 }
        // An 800 px tall layout and a very large scroll bring the list to its end, which loads the
        // remaining rows.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rc.layout(0, 0, 1080, 800)
        rc.scrollBy(0, 100000)
        waitUntil { rc.adapter!!.itemCount == 12 }
        // back from editing a row
        c.pause().stop().restart().start().resume()
        settle()
        val ids = (0 until rc.adapter!!.itemCount).map { (rc.adapter as com.company.xiaojiuwo.adapter.AddressListAdapter).data[it].addressId }
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun pickForCheckout() {
        val a = launch(AddressListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressListActivity::class.java)
            .putExtra("isSelect", true)).get()
        val rc = a.findViewById<RecyclerView>(R.id.rc_address_list)
        waitUntil { rc.adapter!!.itemCount == 3 }
        click(rc.row(1))
        // With isSelect true, a row tap finishes the list and puts that address into
        // AddressManager.selectAddress.
        assertTrue(a.isFinishing)
        // settle runs the pending main-looper work before the chosen address is read.
        settle(100)
        assertEquals("ad0002", AddressManager.selectAddress.value!!.addressId)
    }

    @Test
    fun mapAddressPickerOpensWithItsList() {
        val c = launch(SelectReceiveGoodAddressActivity::class.java)
        // The picker's list already has 101 rows right after setup, with no wait.
        assertEquals(101, c.get().findViewById<RecyclerView>(R.id.rc_position).adapter!!.itemCount)
        assertFalse(c.get().mTencentMap.uiSettings.isRotateGesturesEnabled)
        c.pause().stop().destroy()
    }
}
