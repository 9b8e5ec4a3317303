/*
 * Wraps code and msg around one Boolean result nested inside Data.
 */
package com.company.xiaojiuwo.entity

data class QueryUserPayOrderCountEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val data: Boolean
    )
}
