/*
 * Envelope of code, message and shops; Data compares by reference.
 */
package com.company.xiaojiuwo.entity

data class ShopListEntity(
        val code: String,
        val data: Data,
        val `msg`: String
) {
    class Data(
            val shopList: List<Shop>
    )
}
