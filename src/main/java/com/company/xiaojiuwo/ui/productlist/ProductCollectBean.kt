/*
 * Collect request for one commodity; userId defaults to the SPUtils value read at construction
 * time.
 */
package com.company.xiaojiuwo.ui.productlist

import com.company.xiaojiuwo.utils.SPUtils

data class ProductCollectBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    /**商品id*/
    var commodity: String,
    /**收藏类型*/
    var collectType: String
)
