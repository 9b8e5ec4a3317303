/*
 * Wraps a list of CommodityLabel label and value pairs in the same code, data and msg envelope.
 */
package com.company.xiaojiuwo.entity

data class ProductFilterEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    class Data(
            val commodityLabelList: List<CommodityLabel>
    ) {
        class CommodityLabel(
                val isNewRecord: Boolean,
                val label: String,
                val value: String
        )
    }
}
