/*
 * Holds one goods line, with amount, price and quantity all kept as strings.
 */
package com.company.xiaojiuwo.ui.topay

data class GoodsDetail(
    val amount: String,
    val code: String,
    val item_no: String,
    val name: String,
    val price: String,
    val qty: String
)
