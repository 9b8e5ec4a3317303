/*
 * Robolectric tests for SearchActivity. They check the hot-search and history tag lists built in
 * TagFlowLayout, the toggle that collapses and expands long history, the toast for an empty query,
 * clearing history after a confirm dialog, and starting ProductListActivity with the query. Each
 * test puts the user's history into the server's per-user map before launching, and the screen
 * reads it from there.
 */
package com.company.xiaojiuwo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.ui.productlist.ProductListActivity
import com.company.xiaojiuwo.ui.search.SearchActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

class SearchTest : AppTest() {

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    /**
     * Casts every child to TextView, so this helper fails if a tag layout uses another type of
     * view.
     */
    private fun TagFlowLayout.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    /** [n] history entries; Robolectric measures a character as 1 px, so long ones fill lines. */
    private fun history(n: Int) {
        // Each entry is "搜索记录第N条" followed by 120 "。", so entries differ only in N, and checks use
        // startsWith.
        BackendServer.db.history["u0001"] = (1..n).map { "搜索记录第${it}条" + "。".repeat(120) }.toMutableList()
    }

    @Test
    fun tagsCollapseExpandAndSearchOpensProductList() {
        history(12)
        val a = launch(SearchActivity::class.java).get()
        val hot = a.findViewById<TagFlowLayout>(R.id.hot_search)
        val hist = a.findViewById<TagFlowLayout>(R.id.history_search)
        val more = a.findViewById<View>(R.id.ll_more)
        // All 12 history entries get a child view even while the list is collapsed.
        waitUntil { hot.childCount > 0 && hist.childCount == 12 }
        assertEquals("茅台", hot.texts()[0])
        assertTrue(hist.texts()[0].startsWith("搜索记录第1条"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.t2).visibility)
        // twelve long tags overflow two lines: collapsed with the toggle shown
        waitUntil { more.visibility == View.VISIBLE }
        // The collapsed height is kept so the test can tell expanding from collapsing.
        val collapsed = hist.height
        click(more)
        waitUntil { hist.height > collapsed }
        // After expanding, the layout is no longer limited.
        assertFalse(hist.isLimit)
        click(more)
        // A second tap collapses the list back to exactly the first height.
        waitUntil { hist.height == collapsed }

        // an empty query stays here
        click(a.findViewById(R.id.search))
        assertEquals("请输入收缩内容", ShadowToast.getTextOfLatestToast())
        // A null result means no activity was started.
        assertNull(shadowOf(a).nextStartedActivity)

        a.findViewById<EditText>(R.id.et).setText("啤酒")
        click(a.findViewById(R.id.search))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, next.component!!.className)
        assertEquals("啤酒", next.getStringExtra("content"))
        // The search screen finishes itself after starting the product list.
        assertTrue(a.isFinishing)
    }

    @Test
    fun tagTapSearchesAndClearHistoryAfterConfirming() {
        history(1)
        val a = launch(SearchActivity::class.java).get()
        val hist = a.findViewById<TagFlowLayout>(R.id.history_search)
        waitUntil { hist.childCount == 1 }
        // A single entry does not overflow, so the toggle stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_more).visibility)

        click(a.findViewById(R.id.delete_history))
        // Cancelling closes the dialog and leaves the one history entry on the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, BackendServer.db.history["u0001"]!!.size)

        click(a.findViewById(R.id.delete_history))
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确定删除历史记录吗?", confirm.findViewById<TextView>(R.id.tv_message).text.toString())
        click(confirm.findViewById(R.id.btn_delete))
        // After the delete, the history list, its title t2 and the delete button are all hidden.
        // The user's server entry is removed entirely, not just emptied.
        waitUntil { hist.visibility == View.GONE && !confirm.isShowing }
        assertEquals(View.GONE, a.findViewById<View>(R.id.t2).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.delete_history).visibility)
        assertNull(BackendServer.db.history["u0001"])

        // The hot tag at index 1 reads "啤酒". Tapping a tag searches with its text.
        click(a.findViewById<TagFlowLayout>(R.id.hot_search).getChildAt(1))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, next.component!!.className)
        assertEquals("啤酒", next.getStringExtra("content"))
    }
}
