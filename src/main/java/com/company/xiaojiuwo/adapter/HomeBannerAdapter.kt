package com.company.xiaojiuwo.adapter

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.entity.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 首页-顶部轮播图; each page shows bannerPicture from the same image host as the other home
 * adapters. Taps go to the listener HomeFragment sets with setOnBannerListener.
 */
class HomeBannerAdapter(datas: List<Banner>) : BannerImageAdapter<Banner>(datas) {

    override fun onBindView(holder: BannerImageHolder, data: Banner, position: Int, size: Int) {
        Glide.with(holder.itemView).load("http://media.example/" + data.bannerPicture).into(holder.imageView)
    }
}
