/*
 * Response envelope whose read-only Data payload compares by identity, unlike the outer data
 * class.
 */
package com.company.xiaojiuwo.entity

data class CutOrderDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val commModel: CommModel,
        val isUserId: String,
        val helpTimes :String,
        val helpOrderId :String
    ) {

    }
}
