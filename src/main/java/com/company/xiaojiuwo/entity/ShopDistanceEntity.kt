/*
 * Wraps shops alongside isBeyond and distance, both kept as strings.
 */
package com.company.xiaojiuwo.entity

data class ShopDistanceEntity(
        val code: String,
        val data: Data
) {
    class Data(
            val isBeyond: String,
            val distance: String,
            val shopList: List<Shop>
    )
}
