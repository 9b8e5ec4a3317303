/*
 * Request body for a product-detail lookup, taking shop and user ids from SPUtils storage; an
 * empty stored user id falls back to "123".
 */
package com.company.xiaojiuwo.ui.productlist

import com.company.xiaojiuwo.utils.SPUtils

/**
 * 商品详情
 */
 class ProductDetailBean(
         var commodityId: String,
         var shopId: String = SPUtils.getInstance().getString("shopID").toString(),
         var userId: String = if (SPUtils.getInstance().getString("userId").toString().isNullOrEmpty()) {
             "123"
         } else {
             SPUtils.getInstance().getString("userId").toString()
         })
