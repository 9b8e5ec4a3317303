/*
 * Paging and tab-state query for the order list; userId comes from SPUtils.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutPriceBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var state: Int = 1,
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
