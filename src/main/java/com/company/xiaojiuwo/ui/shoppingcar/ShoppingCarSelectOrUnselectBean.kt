/*
 * Pairs the two values that ShoppingCarViewModel.isSelect takes as separate arguments.
 */
package com.company.xiaojiuwo.ui.shoppingcar

data class ShoppingCarSelectOrUnselectBean (
        var shoppingCartIds: String,
        var type: String
)
