/*
 * Binds each first-level category as a thumbnail loaded from the media host plus its name.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeFirstClassifyList

class HomeTopAdapter : BaseQuickAdapter<HomeFirstClassifyList.Data.FirstClassify, BaseViewHolder>(R.layout.item_home_top_ten) {
    override fun convert(helper: BaseViewHolder?, item: HomeFirstClassifyList.Data.FirstClassify?) {
        // The category's thumbnail path is appended to the media host URL, and the view lookup
        // throws if the holder is null.
        Glide.with(mContext).load("http://media.example/" + item?.firstClassifyThumb).into(helper?.getView<ImageView>(R.id.iv_item)!!)
        helper?.setText(R.id.tv_item_name, item?.firstClassifyName)
    }
}
