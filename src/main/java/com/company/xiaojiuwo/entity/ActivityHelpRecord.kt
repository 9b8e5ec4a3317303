package com.company.xiaojiuwo.entity

/**
 * One friend's cut on a bargain order.
 */
data class ActivityHelpRecord(
    val create_time: String,
    val helpPrice: String,
    val userName: String,
    val wxAvatarUrl: String
)
