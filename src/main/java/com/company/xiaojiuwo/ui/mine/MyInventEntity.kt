/*
 * Invitation response: a ret code plus data holding a user list and a count.
 */
package com.company.xiaojiuwo.ui.mine

data class MyInventEntity(
    val data: Data,
    val ret: Int
) {
    /**
     * userSize arrives as its own field and is not computed from userList.
     */
    class Data(
        val userList: List<User>,
        val userSize: Int
    ) {
        class User(
            val createDate: String,
            val isNewRecord: Boolean,
            val mobile: String,
            val wxAvatarUrl: String,
            val wxNickname: String
        )
    }
}
