/*
 * Holds one line's SKU id, title, spec and quantity as strings, compared by value.
 */
package com.company.xiaojiuwo.ui.productlist

data class Item(
    var skuId:String,
    var itemTitle:String,
    var spec:String,
    var quantity:String
)
