package com.company.xiaojiuwo.entity

//登录
data class LoginEntity(val data: UserEntity, val ret: Int)
