/*
 * Holds one page of CutData records under Data, with page, page_size, total and total_page
 * counters beside an Int ret.
 */
package com.company.xiaojiuwo.entity

data class HomeCutBannerEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val list: List<CutData>,
        val page: Int,
        val page_size: Int,
        val total: Int,
        val total_page: Int
    ) {
        /**
         * Every CutData field is a String, prices and counts such as browseNum and joinNum
         * included, so arithmetic needs an explicit conversion first.
         */
        class CutData(
            val activityId: String,
            val activityName: String,
            val activityPhoto: String,
            val browseNum: String,
            val commActivityName: String,
            val commActivityPhoto: String,
            val commClass: String,
            val commFloorPrice: String,
            val commId: String,
            val commName: String,
            val commOriginalPrice: String,
            val id: String,
            val joinNum: String
        )
    }
}
