/*
 * Holds a ranking response: code, msg and a list of users with counts and names.
 */
package com.company.xiaojiuwo.entity

//获取排名列表
data class InvitedUsersRankingListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val list: MutableList<Users>
    ) {
        class Users(val countNum: Int, val model: String, val num: Int, val wxName: String)
    }
}
