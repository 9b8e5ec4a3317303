/*
 * Paging parameters for one commodity id, defaulting to page 1 of size 10.
 */
package com.company.xiaojiuwo.ui.productlist

class EvaluateListEntity(
    var commodityId: String,
    var pageNo:Int = 1,
    var pageSize: Int = 10
)
