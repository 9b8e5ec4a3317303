package com.company.xiaojiuwo.entity

/**
 * Plain result of the a/api calls: ret 1 is success, errmsg the server's message.
 */
data class BaseResponseTwoEntity(
    val ret: Int,
    val errmsg: String?
)
