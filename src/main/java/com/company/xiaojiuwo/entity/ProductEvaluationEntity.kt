/*
 * Holds one page of product evaluations as a code plus Data, which pairs an Evaluate list with
 * count, countNum, pageNo and pageSize. Unlike the other two envelopes, it has no msg field. Only
 * the outer class is a data class, so its equality compares Data by reference.
 */
package com.company.xiaojiuwo.entity

data class ProductEvaluationEntity(
        val code: String,
        val data: Data
) {
    /**
     * Nothing here ties evaluateList's length to pageSize or count.
     */
    class Data(
            val count: Int,
            val countNum: Int,
            val evaluateList: List<Evaluate>,
            val pageNo: Int,
            val pageSize: Int
    ) {
        /**
         * Every field is val and non-null, so an Evaluate cannot change after construction, and
         * all grades are held as String.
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
                val logisticsGrade: String,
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
                val replyUserName:String,
                val replyContent:String,
                val replyDate:String
        )
    }
}
