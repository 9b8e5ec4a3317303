package com.company.xiaojiuwo.entity

/**
 * Plain result of the api/rest calls: code "0000" is success, msg the server's message.
 */
data class BaseResponseEntity(
    val code: String,
    val msg: String?
)
