/*
 * Models an evaluation-detail response in three levels: a string code, a Data wrapper and one
 * EvaluateInfo record holding all the fields. Only the outer type is a data class, so its
 * generated equals compares data by reference.
 */
package com.company.xiaojiuwo.entity

data class EvaluationDetailEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val evaluateInfo: EvaluateInfo
    ) {
        /**
         * Grades, createTime and the isReply and isValid flags are all strings here; only
         * isNewRecord, size and str have other types.
         */
        class EvaluateInfo(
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
            val userPhoto: String
        )
    }
}
