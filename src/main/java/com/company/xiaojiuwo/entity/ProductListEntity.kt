/*
 * Holds a paged product list response, where code and msg wrap a Data page whose commodityList
 * carries one Commodity per item, along with count, pageNo and pageSize.
 */
package com.company.xiaojiuwo.entity

data class ProductListEntity(
        val code: String,
        val data: Data,
        val msg: String
)
{
    /**
     * Data and Commodity are plain classes rather than data classes, so they compare by identity
     * and have no generated copy or field-listing toString.
     */
    class Data(
            val commodityList: List<Commodity>,
            val count: Int,
            val pageNo: Int,
            val pageSize: Int
    )
    {
        class Commodity(
                val activityDescribe: String,
                val activityDescribes: List<String>,
                val commodityId: String,
                val commodityLabel: String,
                val commodityLabels: List<String>,
                val commodityName: String,
                val commoditySize: String,
                val commodityThumb: String,
                val cumulativeNum: String,
                val end: Int,
                val isNewRecord: Boolean,
                val originalPrice1: String,
                val price: String,
                val qty: String,
                val sort: Int,
                val str: Int,
                val summary: String
        )
    }
}
