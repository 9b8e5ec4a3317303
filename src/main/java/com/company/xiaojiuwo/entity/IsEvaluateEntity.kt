/*
 * Holds an evaluation status response: code, msg and one Data of strings for delivery, grades and
 * merchant.
 */
package com.company.xiaojiuwo.entity

//是否评价实体
data class IsEvaluateEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val deliveryType: String, val isEvaluate: String, val logisticsGrade: String, val merchantGrade: String,
        val merchantId: String, val merchantName: String
    )
}
