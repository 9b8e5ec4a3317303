/*
 * Gathers classify filters, ranking, content and paging (default page 1, size 10) for one product
 * query.
 */
package com.company.xiaojiuwo.ui.category

import com.company.xiaojiuwo.utils.SPUtils

data class Product(
    var firstClassifyId: String,
    var secondClassifyId: String,
    var isHaveGoods: String,
    var priceRank: String,
    var discountRank: String,
    var labelingId: String,
    var pageNo: Int = 1,
    var pageSize: Int = 10,
    var content: String,
    var storeId: String = SPUtils.getInstance().getString("shopID").toString(),
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
