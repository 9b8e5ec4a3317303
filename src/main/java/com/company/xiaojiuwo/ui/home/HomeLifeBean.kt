/*
 * Shop and activity parameters, with activityClassifyId defaulting to an empty string.
 */
package com.company.xiaojiuwo.ui.home

data class HomeLifeBean(
    val shopId: String,
    var activityId: String,
    var activityClassifyId: String = ""
)
