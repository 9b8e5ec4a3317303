/*
 * Holds an invite gift response: code and msg wrap one Data whose fields are all strings, counts
 * and times included, apart from two string lists for content and users.
 */
package com.company.xiaojiuwo.entity

//邀请有礼实体
data class InventGiftEntity(val code: String, val data: Data, val msg: String) {
    class Data(
        val activityType: String,
        val activtyName: String,
        val avtivityContent: MutableList<String>,
        val couponNum: String,
        val endTime: String,
        val explain: String,
        val ranking: String,
        val stageNum: String,
        val startTime: String,
        val userHaveCoupon: String,
        val userList: MutableList<String>,
        val userNum: String,
        val userNumNext: String
    )
}
