/*
 * Same layout as HomeBannerEntity yet a distinct type, so the two aren't interchangeable.
 */
package com.company.xiaojiuwo.entity

data class HomeBannerInfoEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val bannerList: List<Banner>
    )
}
