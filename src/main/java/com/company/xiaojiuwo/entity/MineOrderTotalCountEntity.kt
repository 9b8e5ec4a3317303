/*
 * Holds a response envelope with a code, a message and order counts by status, all kept as
 * strings.
 */
package com.company.xiaojiuwo.entity

data class MineOrderTotalCountEntity(
    val code: String,
    val data: Data,
    val msg: String
){
    class Data(
        val all: String,
        val evaluate: String,
        val unconfirmed: String,
        val unpaid: String,
        val waitshipments: String
    )
}
