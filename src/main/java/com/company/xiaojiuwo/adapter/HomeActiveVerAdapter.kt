/*
 * Fills each row with its first two banners as left and right images and always registers clicks
 * on the two cells. The width is a quarter of the screen width plus 4 dp, with a taller 220:188
 * height ratio.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.Banner
import com.company.xiaojiuwo.views.Utils

class HomeActiveVerAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_ver) {
    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {
        // Example: 1092 px gives width 273 and height 273 * 220 / 188 = 319 in integer math. Each
        // row list needs at least two banners.
        val screenWidth = Utils.screenWidth(mContext) + Utils.dp2px(mContext, 4f)
        val width = screenWidth / 4
        Glide.with(mContext).load("http://media.example/" + item?.get(0)?.bannerPicture)
            .override(width, width * 220 / 188).fitCenter().into(helper?.getView<ImageView>(R.id.iv_left)!!)
        Glide.with(mContext).load("http://media.example/" + item?.get(1)?.bannerPicture)
            .override(width, width * 220 / 188).fitCenter().into(helper.getView<ImageView>(R.id.iv_right)!!)
        helper.addOnClickListener(R.id.fl1)
        helper.addOnClickListener(R.id.fl2)
    }
}
