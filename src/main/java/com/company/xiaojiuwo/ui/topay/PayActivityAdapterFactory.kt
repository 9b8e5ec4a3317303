/*
 * Supplies a new ProductDetailPayAdapter on each invoke, usable wherever a () ->
 * ProductDetailPayAdapter is expected.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.adapter.ProductDetailPayAdapter

object PayActivityAdapterFactory : () -> ProductDetailPayAdapter {
    override fun invoke(): ProductDetailPayAdapter {
        return ProductDetailPayAdapter()
    }
}
