/*
 * Holds one page of items awaiting a comment, along with its paging counts.
 */
package com.company.xiaojiuwo.entity

data class WaitCommentEntity(
        val code: String,
        val data: Data,
        val msg: String
){
    /**
     * The paging fields are Int, while the outer code stays a String.
     */
    class Data(
            val commList: List<Comm>,
            val count: Int,
            val pageNo: Int,
            val pageSize: Int,
            val totalPage: Int
    ){
        class Comm(
                val commodityId: String,
                val commodityName: String,
                val commodityPhoto: String,
                val isNewRecord: Boolean,
                val orderId: String,
                val spec: String
        )
    }
}
