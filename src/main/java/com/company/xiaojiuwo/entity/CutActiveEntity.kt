/*
 * Holds one page of activity entries plus paging counters, beside an integer ret.
 */
package com.company.xiaojiuwo.entity

data class CutActiveEntity(
    val data: Data,
    val ret: Int
) {
    /**
     * page, page_size, total and total_page are stored as received, and nothing here checks them
     * against the size of list.
     */
    class Data(
        val list: List<Datas>,
        val page: Int,
        val page_size: Int,
        val total: Int,
        val total_page: Int
    ) {





            /**
             * All fields are Strings, including counts and prices.
             */
            class  Datas (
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
                val joinNum: String,
                val orderId: String


            )


        }

}
