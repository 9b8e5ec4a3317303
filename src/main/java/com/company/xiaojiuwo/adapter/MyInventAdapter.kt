/*
 * Binds each invited user to an item_my_invent row: WeChat avatar, nickname, mobile number and
 * creation date.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.mine.MyInventEntity

/**
 * 已邀会员; wxAvatarUrl is a complete address, loaded with no host prefix.
 */
class MyInventAdapter : BaseQuickAdapter<MyInventEntity.Data.User, BaseViewHolder>(R.layout.item_my_invent) {
    override fun convert(helper: BaseViewHolder?, item: MyInventEntity.Data.User?) {
        Glide.with(mContext).load(item?.wxAvatarUrl).into(helper?.getView<ImageView>(R.id.iv_head) as ImageView)
        helper?.setText(R.id.tv_name, item?.wxNickname)
        helper?.setText(R.id.tv_phone, item?.mobile)
        // createDate is shown unformatted, exactly as the server sends it.
        helper?.setText(R.id.tv_date, item?.createDate)
    }
}
