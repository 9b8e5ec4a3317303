/*
 * Shows the user's addresses in a paged list and lets them pick one, make one the default, edit
 * one or delete one. init resets the request to page 0 and calls getData. getData observes
 * viewModel.addressList and either replaces the rows (page 0) or appends them (later pages). The
 * refresh and load-more listeners move pageNo before calling getData. Set-default and delete share
 * one DefaultAddressBean, told apart by defaultType 1 or 2. When isSelect is true, tapping a row
 * posts it to AddressManager.selectAddress and closes the screen.
 */
package com.company.xiaojiuwo.ui.setting

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.AddressListAdapter
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AddressListActivity : BaseActivity() {
    /**
     * Read from the "isSelect" intent extra; only when it is true does tapping a row hand that
     * address back.
     */
    var isSelect: Boolean = false
    /**
     * Holds pageCount from the last successful response; load-more compares it with the number of
     * rows already shown.
     */
    var totalCount = 0
    val viewModel by lazy { SettingViewModel() }
    /**
     * One request bean is reused for every page; only pageNo is changed in this class.
     */
    var data: AddressListBean = AddressListBean()
    /**
     * Reused for both set-default and delete calls; addressId and defaultType are overwritten
     * before each request.
     */
    var defaultAndDeleteAddress = DefaultAddressBean(addressId = "")
    val adapter by lazy { AddressListAdapter() }
    override fun init() {
        isSelect = intent.getBooleanExtra("isSelect", false)
        findViewById<RecyclerView>(R.id.rc_address_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rc_address_list).adapter = adapter
        dialog.show()
        // reloads from the first page, which replaces the rows (a later page would be appended again)
        data.pageNo = 0
        getData()

    }

    override fun onResume() {
        super.onResume()

        // The list reloads from page 0 whenever the screen comes back to the front, for example
        // after returning from AddAddressActivity.
        init()

    }

    fun getData() {
        // Each call adds a new observer on the returned LiveData, tied to this activity's
        // lifecycle.
        viewModel.addressList(data).observe(this, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    totalCount = it.data.pageCount
                    // With pageNo 0, setNewData replaces the rows. With pageNo 2, addData appends
                    // that page after the rows already loaded.
                    if (data.pageNo == 0) {
                        adapter.setNewData(it.data.addressList)
                    } else {
                        adapter.addData(it.data.addressList)
                    }
                }
            }
            // These run even on a null response or when ret is not 1, so the refresh spinners and
            // the dialog still close.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            dialog.dismiss()
        })
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.address_toolbar).setOnBackClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_add_address).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    AddAddressActivity::class.java
                ).putExtra("addressId", "")
            )
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            data.pageNo = 0
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // With totalCount 12 and 10 rows shown, pageNo advances and the next page is
            // requested. With 20 rows shown, the footer is switched to no-more-data and no request
            // is sent.
            if (totalCount <= adapter.data.size) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // pageNo is raised before the request and is not lowered again if the request fails.
            data.pageNo++
            getData()
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (isSelect) {
                AddressManager.selectAddress.postValue(adapter.data[position])
                finish()
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_default -> {//默认
                    defaultAndDeleteAddress.addressId =
                        adapter.data[position].addressId
                    // defaultType 1 marks a set-default request; the delete branch below sends 2.
                    defaultAndDeleteAddress.defaultType = 1
                    dialog.show()
                    viewModel.setDefaultOrDeleteAddress(defaultAndDeleteAddress)
                        .observe(this, Observer {
                            if (it != null) {
                                if (it.ret == 1) {
                                    // On success the list is updated locally without a reload: the
                                    // tapped row gets isDefault 1 and every other row gets 2.
                                    adapter.data.forEachIndexed { index, address ->
                                        if (index != position) address.isDefault = 2
                                        else address.isDefault = 1
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            }
                            dialog.dismiss()
                        })
                }
                R.id.ll_edit -> {//编辑
                    // Editing passes the row's addressId to AddAddressActivity, while adding (see
                    // the tv_add_address listener) passes an empty one.
                    startActivity(
                        Intent(
                            this,
                            AddAddressActivity::class.java
                        ).putExtra(
                            "addressId",
                            adapter.data[position].addressId
                        )
                    )
                }
                R.id.ll_delete -> {//删除
                    val dialogView =
                        LayoutInflater.from(this)
                            .inflate(R.layout.dialog_log_out, null, false)
                    dialogView.findViewById<TextView>(R.id.tv_message).text = "确定删除该地址吗?"
                    // deleteDialog is nulled on the first OK or Cancel, so later taps on either
                    // button do nothing.
                    var deleteDialog: AlertDialog? = MaterialAlertDialogBuilder(this)
                        .setView(dialogView)
                        .show()
                    dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        if (deleteDialog != null) {
                            deleteDialog?.dismiss()
                            deleteDialog = null
                            defaultAndDeleteAddress.addressId =
                                adapter.data[position].addressId
                            defaultAndDeleteAddress.defaultType = 2
                            dialog.show()
                            viewModel.setDefaultOrDeleteAddress(defaultAndDeleteAddress)
                                .observe(this, Observer {
                                    if (it != null) {
                                        // Any errmsg the server returns is shown as a toast,
                                        // whether or not the delete succeeded.
                                        it.errmsg?.let { message -> ToastUtils.showShort(message) }
                                    }

                                    if (it != null) {
                                        if (it.ret == 1) {
                                            // position is the one captured when the row was
                                            // tapped; on success that row is removed locally
                                            // instead of reloading the list.
                                            adapter.data.removeAt(position)
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                    dialog.dismiss()
                                })
                        }
                    }
                    dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        if (deleteDialog != null) {
                            deleteDialog?.dismiss()
                            deleteDialog = null
                        }
                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_location
    }
}
