/*
 * Wraps one String code in Data alongside an integer ret.
 */
package com.company.xiaojiuwo.entity

data class CodeEntity(
    val data: Data,
    val ret: Int
) {
    class Data(
        val code: String
    )
}
