/*
 * Wraps a response code, a message and a Data holding the cart count as a string.
 */
package com.company.xiaojiuwo.entity

data class ShoppingCarCountEntity(
        val code: String,
        val data: Data,
        val msg: String

){
    class Data(
            val number: String
    )
}
