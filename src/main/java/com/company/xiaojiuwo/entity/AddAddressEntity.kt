package com.company.xiaojiuwo.entity

/**
 * Result of saving, deleting or setting the default address: ret 1 is success.
 */
data class AddAddressEntity(
    val ret: Int,
    val errmsg: String?
)
