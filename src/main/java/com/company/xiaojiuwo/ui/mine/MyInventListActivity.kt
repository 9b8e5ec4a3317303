/*
 * Lists invited members in a vertical RecyclerView backed by MyInventAdapter. init attaches the
 * layout manager and adapter, shows the loading dialog, and passes a default MyInventBean,
 * serialized with gson, to MineViewModel.myInventList. The observer fills in the count and the
 * rows, then dismisses the dialog.
 */
package com.company.xiaojiuwo.ui.mine

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyInventAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.views.ToolBar
import com.gyf.immersionbar.ImmersionBar

/**
 * 已邀会员列表
 */
class MyInventListActivity:BaseActivity(){
    val viewModel by lazy { MineViewModel() }
    val adapter by lazy { MyInventAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
    }

    override fun initBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .statusBarColor(R.color.color_0085f6)
            .navigationBarColor(R.color.color_0085f6)
            .init()
    }

    override fun init() {
        findViewById<RecyclerView>(R.id.rc_invent).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rc_invent).adapter=adapter
        dialog.show()
        viewModel.myInventList(gson.toJson(MyInventBean())).observe(this, Observer {
            if (it != null && it.ret == 1) {
                // The count comes from userSize rather than userList.size, unlike the info screen.
                findViewById<TextView>(R.id.tv_count).text = it.data.userSize.toString()
                // Rows are replaced only when ret is 1. On a null or failed response the adapter
                // keeps what it already held, and the dialog is still dismissed below.
                adapter.setNewData(it.data.userList)
            }
            dialog.dismiss()
        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_invite_list
    }
    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
    }

}
