/*
 * Nested response model: a code string plus data wrapping one shop-user record.
 */
package com.company.xiaojiuwo.ui.mine

data class FindUserShopEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val resultShopUser: ResultShopUser
    ) {
        /**
         * The audit state, failure cause and validity flag are all kept as strings.
         */
        class ResultShopUser(
            val isNewRecord: Boolean,
            var isAudit: String,//商户审核状态
            var failedCause: String,//失败原因
            var isValid: String
        )
    }
}
