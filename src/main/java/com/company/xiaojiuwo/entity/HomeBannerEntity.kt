/*
 * Wraps a bannerList of Banner under Data, with String code and msg.
 */
package com.company.xiaojiuwo.entity

data class HomeBannerEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val bannerList: List<Banner>
    )
}
