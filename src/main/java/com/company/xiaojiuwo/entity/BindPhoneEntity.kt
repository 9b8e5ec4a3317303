/*
 * Immutable holder pairing a UserEntity payload with an integer ret.
 */
package com.company.xiaojiuwo.entity

data class BindPhoneEntity(
    val data: UserEntity,
    val ret: Int
)
