/*
 * Lists help columns of type "2" and opens the detail screen for a tapped column. init wires the
 * RecyclerView, shows the loading dialog and fills the adapter when the response has ret 1; the
 * dialog closes whatever the result. A click passes the item's id as the "column_id" extra that
 * HelpDetailActivity reads.
 */
package com.company.xiaojiuwo.ui.heip

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.HelpAdapter
import com.company.xiaojiuwo.entity.HelpEntity
import com.company.xiaojiuwo.ui.base.BaseActivity

import android.content.Intent

@Deprecated("原生帮助模块废弃，已使用H5实现代替")
class HelpActivity : BaseActivity() {
    val adapter by lazy { HelpAdapter() }
    val viewModel by lazy { HelpViewModel() }

    override fun setContentView(): Int {
        return R.layout.activity_help
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rc_help).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_help).adapter = adapter
        dialog.show()
        viewModel.help(HelpTypeBean("2")).observe(this, object : Observer<HelpEntity> {
            override fun onChanged(entity: HelpEntity?) {
                entity?.let {
                    if (it.ret == 1) {
                        adapter.setNewData(it.data.columns)
                    }
                }
                dialog.dismiss()
            }
        })
        // data[position] is read at click time, so it follows the latest list set on the adapter.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, HelpDetailActivity::class.java).putExtra(
                    "column_id",
                    adapter.data[position].id
                )
            )
        }
    }
}
