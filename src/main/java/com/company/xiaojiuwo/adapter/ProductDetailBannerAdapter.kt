package com.company.xiaojiuwo.adapter

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 商品详情-顶部轮播图; each item is a carousel photo path, loaded from the host
 * ProductDetailActivity uses for carouselPhoto1.
 */
class ProductDetailBannerAdapter(datas: ArrayList<String>) : BannerImageAdapter<String>(datas) {

    override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView).load("http://images.example/" + data).into(holder.imageView)
    }
}
