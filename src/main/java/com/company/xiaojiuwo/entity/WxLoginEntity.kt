package com.company.xiaojiuwo.entity

/**
 * 微信登录实体类
 */
data class WxLoginEntity(
    val `data`: UserEntity,
    val ret: Int
)
