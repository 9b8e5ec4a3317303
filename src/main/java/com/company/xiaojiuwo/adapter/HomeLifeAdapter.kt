/*
 * Binds one commodity per cell as a "¥"-prefixed retail price and an image loaded from the media
 * host.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity

/**
 * 首页-生活
 */
class HomeLifeAdapter : BaseQuickAdapter<HomeLifeInfoEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_home_life) {

    override fun convert(helper: BaseViewHolder?, item: HomeLifeInfoEntity.Data.Activity.Commodity?) {
        helper?.setText(R.id.tv_home_jp_count, "¥" + item?.retailPrice)
        // The commodity's path is appended to the media host URL.
        Glide.with(mContext).load("http://media.example/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.iv_home_jp)!!)

    }

}
