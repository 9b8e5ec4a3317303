/*
 * Immutable holder for a page of evaluations: the outer class pairs a String code with a Data
 * page, which carries paging counters and the Evaluate entries.
 */
package com.company.xiaojiuwo.entity

data class HasCommentEntity(
    val code: String,
    val `data`: Data
) {
    /**
     * Data is a plain class, not a data class, so two pages compare by identity rather than by
     * field values.
     */
    class Data(
        val count: Int,
        val countNum: Int,
        val evaluateList: List<Evaluate>,
        val pageNo: Int,
        val pageSize: Int
    ) {
        /**
         * Grades, dates and reply fields are all Strings; size and str are the only Ints, and
         * isNewRecord is the only Boolean.
         */
        class Evaluate(
            val commodityId: String,
            val commodityPhoto: String,
            val communityGrade: String,
            val communityName: String,
            val createTime: String,
            val deliveryType: String,
            val evaluatePhoto1: String,
            val evaluationContent: String,
            val id: String,
            val isNewRecord: Boolean,
            val isReply: String,
            val isValid: String,
            val merchantGrade: String,
            val merchantId: String,
            val merchantName: String,
            val orderId: String,
            val reserved5: String,
            val size: Int,
            val str: Int,
            val synthesizeGrade: String,
            val userId: String,
            val userPhone: String,
            val userPhoto: String,
            val replyContent: String,
            val replyUserName: String,
            val replyDate: String
        )
    }
}
