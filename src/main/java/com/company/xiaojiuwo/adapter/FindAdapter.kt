/*
 * Binds each activity card in the find list: a banner image above a horizontal strip of that
 * activity's commodities, drawn by a nested FindItemAdapter. The strip's data is the commodity
 * list with one blank commodity added at the end, which FindItemAdapter draws as a trailing cell.
 * Tapping the banner or any cell in the strip opens FindActiveListActivity, with the activity id
 * passed as the "activityId" extra.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.ui.find.FindActiveListActivity

class FindAdapter :
    BaseQuickAdapter<FindListEntity.Data.Activity, BaseViewHolder>(R.layout.item_find) {
    override fun convert(helper: BaseViewHolder?, item: FindListEntity.Data.Activity?) {
        Glide.with(mContext).load("http://mall.19wo.cn/" + item?.activityPhoto).into(helper?.getView<ImageView>(R.id.iv_top) as ImageView)
        val innerCommodityRecycle: RecyclerView? = helper.getView<RecyclerView>(R.id.rc_find_item)
        innerCommodityRecycle?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val findItemAdapter = FindItemAdapter()
        innerCommodityRecycle?.adapter = findItemAdapter
        // Copying into a new list lets the blank entry be added without changing
        // item.commodityList; a null list gives a strip holding only the blank entry.
        val newData = mutableListOf<FindListEntity.Data.Activity.Commodity>()
        item?.commodityList?.let { newData.addAll(it) }
        // Every string argument is empty, so this entry's commodityName is "", which is the value
        // FindItemAdapter checks to draw the trailing cell.
        newData.add(FindListEntity.Data.Activity.Commodity("", "", emptyList(), "", "", "", -1, false, "", "", ""))
        findItemAdapter.setNewData(newData)

        helper.getView<ImageView>(R.id.iv_top).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, FindActiveListActivity::class.java).putExtra("activityId", item?.id))
            }

        })
        // Every cell, the trailing one included, opens the same activity, so position is not used.
        findItemAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any,BaseViewHolder>, view: View?, position: Int) {
                mContext.startActivity(Intent(mContext, FindActiveListActivity::class.java).putExtra("activityId", item?.id))
            }

        })
    }
}
