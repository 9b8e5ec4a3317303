/*
 * Order-list query: stored userId, state "all", page 1, 10 per page by default.
 */
package com.company.xiaojiuwo.ui.order

import com.company.xiaojiuwo.utils.SPUtils

data class OrderBean(
    var userId: String = "${SPUtils.instance.getString("userId")}",
    var state: String = "all",
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
