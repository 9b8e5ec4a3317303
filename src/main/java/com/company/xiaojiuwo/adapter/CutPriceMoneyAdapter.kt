/*
 * Binds one help record per row: Glide loads the helper's avatar, and the user name, creation time
 * and help price are set as text, with the price placed between "¥" and "元".
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ActivityHelpRecord

/**
 *desc:砍价金额列表适配器
 */
class CutPriceMoneyAdapter : BaseQuickAdapter<ActivityHelpRecord, BaseViewHolder>(R.layout.item_cut_price_money){
    override fun convert(helper: BaseViewHolder?, item: ActivityHelpRecord?) {
        // The avatar URL is loaded as given, with no host prefix added.
        Glide.with(mContext).load(item?.wxAvatarUrl).into(helper?.getView<ImageView>(R.id.iv_user_head) as ImageView)
        helper.setText(R.id.tv_user_name, item?.userName)
        helper.setText(R.id.tv_date, item?.create_time)
        helper.setText(R.id.tv_cut_money, "¥"+ item?.helpPrice+"元")
    }

}
