/*
 * Shows each image URL at full screen width in the detail picture list, loading it with Glide
 * fitted inside the view with a placeholder while loading.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.Utils

class CutDetailPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cut_detail_pic) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        var ivPic = helper?.getView<ImageView>(R.id.iv_pic)
        var layoutParams = ivPic?.layoutParams
        // Width is reset to the screen width on every bind; the height is left unchanged.
        layoutParams?.width = Utils.screenWidth(mContext)
        ivPic?.layoutParams = layoutParams
        Glide.with(mContext).load(item).placeholder(R.mipmap.gift_bg).fitCenter().into(ivPic!!)
    }
}
