/*
 * Models a response envelope whose data holds a list of collected items, each nesting a joined
 * commodity record with name, size, quantity and prices.
 */
package com.company.xiaojiuwo.entity

data class MyCollectListEntity(
    val code: String,
    val data: Data,
    val msg: String
){
    class Data(
        val items: List<Item>
    ){
        class Item(
            val commodityId: String,
            val commodityJoin: CommodityJoin,
            val commodityLabel: String,
            val commodityThumb: String,
            val end: Int,
            val id: String,
            val isNewRecord: Boolean,
            val originalPrice1: String,
            val sort: Int,
            val str: Int
        ){
            /**
             * Quantity and prices here are strings, unlike the Int fields end, sort and str on the
             * enclosing item.
             */
            class CommodityJoin(
                val commodityName: String,
                val commoditySize: String,
                val isNewRecord: Boolean,
                val qty: String,
                val retailPrice: String
            )
        }
    }
}
