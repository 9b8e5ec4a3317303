/*
 * Shows detail pictures at full screen width: each image view's width is set first, and then Glide
 * loads the address with a placeholder and fitCenter.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.Utils

class ProductDetailPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_detail_pic) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val imageView:ImageView?=helper?.getView(R.id.iv_pic)
        // Assigning the same params object back makes the view lay out again with only the width
        // changed.
        var layoutParams=imageView?.layoutParams
        layoutParams?.width= Utils.screenWidth(mContext)
        imageView?.layoutParams= layoutParams
        Glide.with(mContext).load(item).placeholder(R.mipmap.gift_bg).fitCenter().into(imageView!!)
    }
}
