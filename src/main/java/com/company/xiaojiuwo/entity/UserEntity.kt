/*
 * Holds a user's profile fields and session, all as non-null strings.
 */
package com.company.xiaojiuwo.entity

data class UserEntity(
        val avatarUrl: String,
        val member: String,
        val mobile: String,
        val nickname: String,
        val session: String,
        val userId: String
)
