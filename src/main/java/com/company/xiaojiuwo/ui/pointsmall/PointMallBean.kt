/*
 * Carries the commodity type and paging values for the points-mall commodity request.
 */
package com.company.xiaojiuwo.ui.pointsmall

class PointMallBean(
    var commodityType: String,
    var pageNo: Int = 0,
    var pageSize: Int
)
