package com.company.xiaojiuwo.entity

/**
 * name is the screen to open, type the variant of that screen.
 */
data class BannerLinkAndroid(
    val name: String,
    val type: String
)
