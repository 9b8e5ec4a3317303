/*
 * Builds the search screen: on start it loads hot and history search terms through SearchViewModel
 * and fills two tag lists. Tapping a tag, or the search button with typed text, opens
 * ProductListActivity with that text and closes this screen. The history list can be expanded or
 * collapsed with ll_more and cleared after a confirmation dialog. The isOpen flag is shared by the
 * toggle, the layout listener that decides whether ll_more is shown, and the delete flow that
 * resets it.
 */
package com.company.xiaojiuwo.ui.search

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SearchHotAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.productlist.ProductListActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.dialog_shop_delete.view.*

class SearchActivity : BaseActivity() {
    // Constructed directly on first use, so each activity instance gets its own.
    val viewModel by lazy { SearchViewModel() }

    // True while history is expanded; flipped by ll_more, read on every layout pass, and reset to
    // false after a successful clear.
    var isOpen: Boolean = false
    var historyHeight: Int = 0

    override fun setContentView(): Int = R.layout.activity_search

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        search.setOnClickListener {
            // Null or empty input only shows a short toast; no search starts.
            if (et.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入收缩内容")
                return@setOnClickListener
            }
            searchInfo(et.text.toString())
        }
        delete_history.setOnClickListener {
            val dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_shop_delete, null, false)
            dialogView.tv_message.text = "确定删除历史记录吗?"
            // Nullable var so both dialog buttons can dismiss the same dialog and drop the
            // reference.
            var deleteDialog: AlertDialog? = MaterialAlertDialogBuilder(this).setView(dialogView).show()
            dialogView.btn_delete.setOnClickListener {
                dialog.show()
                // The loading dialog and confirmation dialog are dismissed whatever the response;
                // the history section is hidden only when code is "0000".
                viewModel.clearHistory(DeleteBean()).observe(this, Observer {
                    if (it?.code == "0000") {
                        // Back to the collapsed flag, with the whole history section hidden,
                        // including the toggle.
                        isOpen = false
                        history_search.setLimit(false)
                        t2.visibility = View.GONE
                        delete_history.visibility = View.GONE
                        history_search.visibility = View.GONE
                        ll_more.visibility = View.GONE
                    }
                    dialog.dismiss()
                    deleteDialog?.dismiss()
                    deleteDialog = null
                })
            }
            dialogView.btn_cancel.setOnClickListener {
                deleteDialog?.dismiss()
                deleteDialog = null
            }
        }
    }

    fun searchInfo(info: String) {
        // The text travels under the "content" extra, and finishing this screen means going back
        // from the results skips it.
        startActivity(Intent(this, ProductListActivity::class.java).putExtra("content", info))
        finish()
    }

    override fun init() {
        // Stays up until the response arrives and is dismissed whether or not code is "0000".
        dialog.show()
        viewModel.searchInfo().observe(this, Observer {
            if (it?.code == "0000") {
                val hotAdapter = SearchHotAdapter(it.data.hotList)
                hot_search.setAdapter(hotAdapter)
                // Tapping a tag searches with that item's seekContent.
                hot_search.setOnTagClickListener { _, position, _ ->
                    searchInfo(hotAdapter.getItem(position).seekContent)
                }
                // An empty history hides its title, delete button and list; ll_more keeps its
                // layout visibility here.
                if (it.data.historyList.isEmpty()) {
                    t2.visibility = View.GONE
                    delete_history.visibility = View.GONE
                    history_search.visibility = View.GONE
                } else {
                    t2.visibility = View.VISIBLE
                    delete_history.visibility = View.VISIBLE
                    history_search.visibility = View.VISIBLE
                    val historyAdapter = SearchHotAdapter(it.data.historyList)
                    history_search.setAdapter(historyAdapter)
                    history_search.setOnTagClickListener { _, position, _ ->
                        searchInfo(historyAdapter.getItem(position).seekContent)
                    }
                    ll_more.setOnClickListener {
                        // The old value is passed before flipping: collapsed (false) calls
                        // setLimit(false) and becomes open; open calls setLimit(true) and becomes
                        // collapsed.
                        history_search.setLimit(isOpen)
                        isOpen = !isOpen
                        historyAdapter.notifyDataChanged()
                    }
                    // The "more" toggle is shown while expanded, or when the limited history overflows
                    history_search.viewTreeObserver.addOnGlobalLayoutListener {
                        val isOverFlow = history_search.isOverFlow
                        val isLimit = history_search.isLimit
                        // Example: collapsed with isLimit and isOverFlow both true shows the
                        // toggle; collapsed without overflow hides it.
                        if (isOpen) {
                            ll_more.visibility = View.VISIBLE
                        } else {
                            if (isLimit && isOverFlow) {
                                ll_more.visibility = View.VISIBLE
                            } else {
                                ll_more.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            dialog.dismiss()
        })
    }
}
