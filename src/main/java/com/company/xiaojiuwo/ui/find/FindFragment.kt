/*
 * Shows the current shop's activity list in a vertical RecyclerView. initData attaches
 * findAdapter, requests the list once directly, and requests it again each time
 * HomeFragmentShopInfoManager.shopInfo emits. Every response goes through the same handling: it
 * fills the adapter on success and closes the loading dialog.
 */
package com.company.xiaojiuwo.ui.find

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.FindAdapter
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.Shop
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment

class FindFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_find
    }
    val viewModel by lazy { FindViewModel() }
    val findAdapter by lazy { FindAdapter() }

    override fun initData() {
        // 门店信息变化时重新加载活动列表
        HomeFragmentShopInfoManager.shopInfo.observe(this, object : Observer<Shop> {
            override fun onChanged(shop: Shop?) {
                // The emitted shop is not read here, because FindViewModel takes the shop id from
                // stored preferences; each emission adds one more lifecycle-bound observer.
                viewModel.activityListTab().observe(this@FindFragment, object : Observer<FindListEntity> {
                    override fun onChanged(entity: FindListEntity?) {
                        entity?.let {
                            // Only code "0000" replaces the rows; any other code or a null entity
                            // keeps the old list, yet the dialog is still dismissed.
                            if (it.code == "0000") {
                                findAdapter.setNewData(it.data.activityList)
                            }
                        }
                        dialog.dismiss()
                    }
                })
            }
        })
        // view!! throws if initData runs before the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.rc_find).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        view!!.findViewById<RecyclerView>(R.id.rc_find).adapter = findAdapter
        viewModel.activityListTab().observe(this, object : Observer<FindListEntity> {
            override fun onChanged(entity: FindListEntity?) {
                entity?.let {
                    if (it.code == "0000") {
                        findAdapter.setNewData(it.data.activityList)
                    }
                }
                dialog.dismiss()
            }
        })
    }

}
