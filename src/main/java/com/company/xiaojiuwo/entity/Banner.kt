package com.company.xiaojiuwo.entity

/**
 * carouselType "1" opens the activity list (activity), "2" a product (comm); otherwise linkUrlAnd
 * holds a BannerLinkAndroid as JSON text.
 */
data class Banner(
    val activity: String,
    val bannerPicture: String,
    val carouselType: String,
    val comm: String,
    val linkUrlAnd: String?
)
