/*
 * Mutable cart request: only shoppingCartId is required, and type defaults to "1".
 */
package com.company.xiaojiuwo.entity

data class ShoppingCarAddRemoveDeleteBean(
        var shoppingCartId: String,
        var number: String = "",
        var returnMoneyUserId: String = "",
        var type: String = "1"

)
