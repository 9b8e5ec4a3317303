/*
 * Holds a product detail result as a code, a message and a Data payload, where Data carries one
 * CommodityInfo1 and a list of Size entries. Only the outer class is a data class, so its
 * generated equals and hashCode compare the nested Data by reference, not by field values.
 */
package com.company.xiaojiuwo.entity

data class ProductDetailEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    /**
     * isAddShop here, and commodityNumber, isCollect and price in CommodityInfo1, are var, so
     * every holder of the same instance sees later changes to them.
     */
    class Data(
            val commodityInfo1: CommodityInfo1,
            val sizeList: List<Size>,
            var isAddShop: String,
            val rebateSwitch: String
    ) {
        /**
         * All fields are non-null, and values such as price, originalPrice1, qty and averageScore
         * are typed String, so arithmetic needs an explicit parse first.
         */
        class CommodityInfo1(
                val activityDescribe:String,
                val activityDescribes: List<String>,
                val commodityLabels: List<String>,
                val averageScore: String,//评分
                val astrictPrice: String,
                val carouselPhoto1: String,
                val carouselPhoto2: String,
                val carouselPhoto3: String,
                val commodityId: String,
                val commodityLabel: String,
                val commodityName: String,
                val commoditySize: String,
                var commodityNumber: String,
                val commodityThumb: String,
                val detailsPhoto1: String,
                val detailsPhoto2: String,
                val detailsPhoto3: String,
                val detailsPhoto4: String,
                val detailsPhoto5: String,
                val end: Int,
                var isCollect:String,
                val isNewRecord: Boolean,
                val originalPrice1: String,
                var price: String,
                val qty: String,
                val sort: Int,
                val str: Int,
                val summary: String,
                val isReturnMoney: String,
                val returnMoney: String
        )

        /**
         * Size is a plain nested class, so it has no generated equals or copy.
         */
        class Size(
                val commodityId: String,
                val commodityLabel: String,
                val commoditySize: String,
                val end: Int,
                val isNewRecord: Boolean,
                val sort: Int,
                val str: Int
        )
    }
}
